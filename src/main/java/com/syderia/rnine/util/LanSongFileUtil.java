package com.syderia.rnine.util;

import java.io.File;

/**
 * New output files in the app's own folder.
 */
public class LanSongFileUtil {

    private static String fileDir;

    public static void setFileDir(String dir) {
        fileDir = dir;
    }

    /**
     * A new .mp4 path in the folder, which is made if needed.
     */
    public static String createMp4FileInBox() {
        return new File(FileUtils.createFolder(fileDir), FileUtils.getRandomFileName() + ".mp4").getPath();
    }
}
