/*
 * Reads an image file's pixel dimensions without loading its pixels, as floats for layout maths.
 */
package com.syderia.rnine.view.sticker;

import android.graphics.BitmapFactory;

public class BitmapFactoryUtils {
    /** Width and height of the image file, read from its header only (no pixels decoded). */
    public static float[] decodeSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // When the file is missing or is not an image, decoding fails and BitmapFactory reports -1
        // for both sizes, so callers should check for positive values.
        return new float[]{options.outWidth, options.outHeight};
    }
}
