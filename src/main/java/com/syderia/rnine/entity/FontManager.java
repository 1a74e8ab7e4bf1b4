package com.syderia.rnine.entity;

import com.syderia.rnine.App;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The fonts shipped in assets/typeface.
 */
public class FontManager {

    private static final FontManager INSTANCE = new FontManager();
    private final List<FontModle> fonts = new ArrayList<>();

    public static FontManager getInstance() {
        return INSTANCE;
    }

    public void initFonts() {
        fonts.clear();
        try {
            for (String file : App.getContext().getAssets().list("typeface")) {
                fonts.add(new FontModle(file.replace(".ttf", ""), "typeface/" + file));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public List<FontModle> getAllFonts() {
        return fonts;
    }
}
