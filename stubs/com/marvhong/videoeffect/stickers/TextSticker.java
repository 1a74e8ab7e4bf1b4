// Stand-in for the video-effects library's TextSticker (not served by Maven Central): text in a
// typeface, colour and alpha; its box follows the measured text (one or more lines).
package com.marvhong.videoeffect.stickers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.TypedValue;

public class TextSticker extends Sticker {
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final String text;
    private TypefaceModel typeface;
    private int textColor, alpha, width, height;
    private float pad, lineHeight, ascent;

    public TextSticker(Context context, String text, int textColor, TypefaceModel typeface, int alpha) {
        this.text = text;
        this.textColor = textColor;
        this.typeface = typeface;
        this.alpha = alpha;
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, context.getResources().getDisplayMetrics()));
        measure();
    }

    public TypefaceModel getTypeface() { return typeface; }

    public void setTypeface(TypefaceModel typeface) { this.typeface = typeface; }

    public int getTextColor() { return textColor; }

    public void setTextColor(int textColor) { this.textColor = textColor; }

    /** 0..255, applied over the text colour. */
    public int getAlpha() { return alpha; }

    public void setAlpha(int alpha) { this.alpha = alpha; }

    /** Measures the text box again after a change, keeping the sticker's centre in place. */
    public void resizeText() {
        float[] before = {width / 2f, height / 2f};
        matrix.mapPoints(before);
        measure();
        float[] after = {width / 2f, height / 2f};
        matrix.mapPoints(after);
        matrix.postTranslate(before[0] - after[0], before[1] - after[1]);
    }

    private void measure() {
        paint.setTypeface(typeface != null && typeface.getTypeface() != null ? typeface.getTypeface() : Typeface.DEFAULT);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float size = paint.getTextSize();
        ascent = fm.ascent;
        lineHeight = Math.max(fm.descent - fm.ascent, size);
        pad = size / 4;
        float w = 0;
        String[] lines = text.split("\n", -1);
        for (String line : lines) w = Math.max(w, paint.measureText(line));
        width = (int) Math.ceil(w + 2 * pad);
        height = (int) Math.ceil(lines.length * lineHeight + 2 * pad);
    }

    @Override public int getWidth() { return width; }

    @Override public int getHeight() { return height; }

    @Override protected void drawContent(Canvas canvas) {
        paint.setColor(textColor);
        paint.setAlpha(alpha);
        String[] lines = text.split("\n", -1);
        for (int i = 0; i < lines.length; i++) canvas.drawText(lines[i], pad, pad + i * lineHeight - ascent, paint);
    }
}
