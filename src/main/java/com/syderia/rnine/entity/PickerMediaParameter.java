package com.syderia.rnine.entity;

/**
 * What the picker is asked for: a video or a picture, and the request code its result carries.
 */
public class PickerMediaParameter {

    public boolean isVideo;
    public int requestCode;

    public PickerMediaParameter video() {
        isVideo = true;
        return this;
    }

    public PickerMediaParameter picture() {
        isVideo = false;
        return this;
    }

    public PickerMediaParameter requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }
}
