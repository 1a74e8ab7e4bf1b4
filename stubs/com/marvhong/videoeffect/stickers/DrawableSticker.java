// Stand-in for the video-effects library's DrawableSticker (not served by Maven Central): a Drawable sticker.
package com.marvhong.videoeffect.stickers;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class DrawableSticker extends Sticker {
    private final Drawable drawable;

    public DrawableSticker(Drawable drawable) { this.drawable = drawable; }

    // Drawables without an intrinsic size (e.g. shapes) get a 200 px box.
    @Override public int getWidth() { return drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 200; }

    @Override public int getHeight() { return drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 200; }

    @Override protected void drawContent(Canvas canvas) {
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
    }
}
