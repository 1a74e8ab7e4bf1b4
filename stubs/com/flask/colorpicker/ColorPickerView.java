// Stand-in for the color picker library's ColorPickerView (not served by Maven Central): a
// hue/saturation wheel (angle = hue, distance from the centre = saturation) picked by touch.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {
    public enum WHEEL_TYPE { FLOWER, CIRCLE }

    private WHEEL_TYPE wheelType = WHEEL_TYPE.FLOWER;
    private int density = 10;
    private final float[] hsv = {0f, 0f, 1f};
    private int selectedColor = Color.WHITE;
    private OnColorSelectedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorPickerView(Context context) {
        super(context);
    }

    public void setWheelType(WHEEL_TYPE wheelType) {
        this.wheelType = wheelType;
        invalidate();
    }

    public void setDensity(int density) {
        this.density = Math.max(2, density);
        invalidate();
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    /** Sets the colour shown as picked (hue, saturation and lightness taken from it). */
    public void setInitialColor(int color) {
        Color.colorToHSV(color, hsv);
        selectedColor = color;
        invalidate();
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    /** Lightness (HSV value) 0..1. */
    public float getLightness() {
        return hsv[2];
    }

    public void setLightness(float value) {
        hsv[2] = Math.max(0f, Math.min(1f, value));
        pick();
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f - getPaddingLeft();
    }

    private void pick() {
        selectedColor = Color.HSVToColor(hsv);
        invalidate();
        if (listener != null) listener.onColorSelected(selectedColor);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The listener fires on every touch event, moves included, with the colour under the
        // finger. The library reports a selection only when the finger lifts, and it snaps to the
        // nearest drawn dot.
        float r = radius();
        if (r <= 0) return false;
        float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
        hsv[0] = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
        hsv[1] = (float) Math.min(1.0, Math.hypot(dx, dy) / r);
        pick();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = radius(), cx = getWidth() / 2f, cy = getHeight() / 2f;
        if (r <= 0) return;
        paint.setStyle(Paint.Style.FILL);
        // CIRCLE here is a smooth sweep-and-radial gradient disc. In the library, both wheel types
        // are drawn as rings of coloured dots.
        if (wheelType == WHEEL_TYPE.CIRCLE) {
            int[] hues = new int[7];
            for (int i = 0; i < 7; i++) hues[i] = Color.HSVToColor(new float[]{i * 60f % 360, 1f, hsv[2]});
            int grey = Color.HSVToColor(new float[]{0f, 0f, hsv[2]});
            paint.setShader(new ComposeShader(new SweepGradient(cx, cy, hues, null),
                    new RadialGradient(cx, cy, r, grey, grey & 0x00FFFFFF, Shader.TileMode.CLAMP), PorterDuff.Mode.SRC_OVER));
            canvas.drawCircle(cx, cy, r, paint);
            paint.setShader(null);
        } else {
            // Rings of dots, density rings from the centre out, each dot in its own colour.
            float step = r / density;
            for (int ring = 0; ring < density; ring++) {
                float d = ring * step;
                int dots = Math.max(1, (int) (2 * Math.PI * d / step));
                for (int i = 0; i < dots; i++) {
                    double a = 2 * Math.PI * i / dots;
                    paint.setColor(Color.HSVToColor(new float[]{(float) Math.toDegrees(a), d / r, hsv[2]}));
                    canvas.drawCircle(cx + (float) (d * Math.cos(a)), cy + (float) (d * Math.sin(a)), step * 0.45f, paint);
                }
            }
        }
        // Marker at the picked colour.
        double a = Math.toRadians(hsv[0]);
        float mx = cx + (float) (hsv[1] * r * Math.cos(a)), my = cy + (float) (hsv[1] * r * Math.sin(a));
        paint.setColor(selectedColor);
        canvas.drawCircle(mx, my, r / 12, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(hsv[2] > 0.5f ? Color.BLACK : Color.WHITE);
        canvas.drawCircle(mx, my, r / 12, paint);
    }
}
