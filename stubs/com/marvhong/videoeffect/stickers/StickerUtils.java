// Stand-in for the video-effects library's StickerUtils (not served by Maven Central): adds
// stickers to a StickerView; the system typeface entry.
package com.marvhong.videoeffect.stickers;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public class StickerUtils {
    private static TypefaceModel systemTypeface;

    public static void addTextSticker(StickerView view, String text, int color, TypefaceModel typeface, int alpha) {
        view.addSticker(new TextSticker(view.getContext(), text, color, typeface, alpha));
    }

    public static void addSticker(StickerView view, Drawable drawable) {
        view.addSticker(new DrawableSticker(drawable));
    }

    public static void addSticker(StickerView view, int drawableRes) {
        addSticker(view, view.getContext().getDrawable(drawableRes));
    }

    /** Always the same instance: "默认" with Typeface.DEFAULT. */
    public static TypefaceModel getSystemTypeface() {
        if (systemTypeface == null) systemTypeface = new TypefaceModel("默认", Typeface.DEFAULT);
        return systemTypeface;
    }
}
