package com.syderia.rnine.entity;

public class FontModle {

    private final String fontName;
    private final String fontFullName;

    /**
     * @param fontFullName the asset path, e.g. typeface/X.ttf
     */
    public FontModle(String fontName, String fontFullName) {
        this.fontName = fontName;
        this.fontFullName = fontFullName;
    }

    public String getFontName() {
        return fontName;
    }

    public String getFontFullName() {
        return fontFullName;
    }
}
