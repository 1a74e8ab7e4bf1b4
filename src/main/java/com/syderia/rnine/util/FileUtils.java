package com.syderia.rnine.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.syderia.rnine.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class FileUtils {

    /**
     * Makes the folder and its parents; returns the path.
     */
    public static String createFolder(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    public static void delFile(String path) {
        deleteFile(path);
    }

    /**
     * Deletes the folder with everything in it.
     */
    public static void deleteFolder(String path) {
        File[] children = new File(path).listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteFolder(child.getPath());
                } else {
                    child.delete();
                }
            }
        }
        new File(path).delete();
    }

    /**
     * The time to the second and three random digits, e.g. 20240105_134501_042.
     */
    public static String getRandomFileName() {
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        return time + String.format(Locale.US, "_%03d", new Random().nextInt(1000));
    }

    /**
     * Writes PNG for a .png path, JPEG otherwise.
     */
    public static boolean saveBitmap(String path, Bitmap bitmap) {
        createFolder(new File(path).getParent());
        try (OutputStream out = new FileOutputStream(path)) {
            Bitmap.CompressFormat format = path.toLowerCase(Locale.US).endsWith(".png")
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Tells the media scanner about the file, so the gallery lists it.
     */
    public static void refreshAlbum(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /**
     * Copies the picture into the app's folder of Pictures under the given name and makes it
     * visible in the gallery.
     */
    public static File refreshBitmap2System(Context context, File file, String name) {
        File target = new File(App.getContext().getImgPath(), name);
        try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        refreshAlbum(context, target);
        return target;
    }
}
