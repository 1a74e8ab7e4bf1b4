/*
 * Immutable description of a text sticker that StickerHolderView turns into a TextView: text and
 * colour are set directly, the alignment is mapped to gravity, the font is optional and the
 * background is applied only when it is non-zero.
 */
package com.syderia.rnine.view.sticker;

import android.graphics.Paint;

/** A text sticker: its text, alignment, font, text colour and background colour (0 = none). */
public class TextStickerConfig {
    private final String text;
    /**
     * A null alignment gives left gravity, the same as LEFT.
     */
    private final Paint.Align align;
    /**
     * May be null; the TextView then keeps its default typeface.
     */
    private final FontConfigInterface font;
    private final int color;
    private final int backgroundColor;

    public TextStickerConfig(String text, Paint.Align align, FontConfigInterface font, int color, int backgroundColor) {
        this.text = text;
        this.align = align;
        this.font = font;
        this.color = color;
        this.backgroundColor = backgroundColor;
    }

    public String getText() {
        return text;
    }

    public Paint.Align getAlign() {
        return align;
    }

    public FontConfigInterface getFont() {
        return font;
    }

    public int getColor() {
        return color;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }
}
