// Stand-in for the video-effects library's TypefaceModel (not served by Maven Central): a named typeface.
package com.marvhong.videoeffect.stickers;

import android.graphics.Typeface;

public class TypefaceModel {
    private final String title;
    private final Typeface typeface;

    public TypefaceModel(String title, Typeface typeface) {
        this.title = title;
        this.typeface = typeface;
    }

    public String getTitle() { return title; }

    public Typeface getTypeface() { return typeface; }
}
