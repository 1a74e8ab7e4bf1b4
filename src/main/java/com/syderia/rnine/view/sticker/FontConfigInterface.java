/*
 * Supplies the typeface that StickerHolderView applies when it adds a text sticker.
 */
package com.syderia.rnine.view.sticker;

import android.graphics.Typeface;

/** Gives the typeface of a text sticker. */
public interface FontConfigInterface {
    Typeface getTypeface();
}
