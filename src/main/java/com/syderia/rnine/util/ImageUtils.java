package com.syderia.rnine.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class ImageUtils {

    /**
     * null for a missing file (checked first: Robolectric's decodeFile makes up a bitmap for one).
     */
    public static Bitmap getBitmap(String path) {
        return new File(path).isFile() ? BitmapFactory.decodeFile(path) : null;
    }

    /**
     * Writes the bitmap as a PNG with a new name in dir; returns its path, or null when it could
     * not be written.
     */
    public static String saveBitmapPNG(Context context, Bitmap bitmap, String dir) {
        String path = new File(FileUtils.createFolder(dir), FileUtils.getRandomFileName() + ".png").getPath();
        return FileUtils.saveBitmap(path, bitmap) ? path : null;
    }
}
