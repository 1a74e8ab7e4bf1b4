// Stand-in for the media picker library's result (not served by Maven Central): whether a file was picked, and its path.
package com.doris.media.picker.result.data;

public class MediaPickerResult {
    private final String firstPath;

    public MediaPickerResult(String firstPath) {
        this.firstPath = firstPath;
    }

    /** True when the user picked something that has a readable file path. */
    public boolean isPicker() {
        return firstPath != null;
    }

    public String getFirstPath() {
        return firstPath;
    }
}
