package com.syderia.rnine.util;

import android.content.Context;

import java.io.File;
import java.util.Locale;

public class MediaUtils {

    /**
     * Milliseconds as mm:ss, e.g. 65000 gives 01:05.
     */
    public static String updateTime2(int ms) {
        int seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static void refreshSystemMedia(Context context, String path) {
        FileUtils.refreshAlbum(context, new File(path));
    }
}
