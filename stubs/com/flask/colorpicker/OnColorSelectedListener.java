// Stand-in for the color picker library's OnColorSelectedListener (not served by Maven Central).
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
