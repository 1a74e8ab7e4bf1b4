/*
 * Immutable holder of the drawable resource id that StickerHolderView sets on an image sticker's
 * view.
 */
package com.syderia.rnine.view.sticker;

/** An image sticker: the drawable it shows. */
public class ImageStickerConfig {
    private final int drawableRes;

    public ImageStickerConfig(int drawableRes) {
        this.drawableRes = drawableRes;
    }

    public int getDrawableRes() {
        return drawableRes;
    }
}
