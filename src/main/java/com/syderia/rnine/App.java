/*
 * Creates the process-wide Application object, keeps it in a static field and sets up the UI,
 * HTTP, font, file, analytics and FFmpeg libraries in onCreate. It also builds storage paths.
 * attachBaseContext installs MultiDex before onCreate runs. The static accessors and getTempDir
 * read the field set in onCreate, so they only work once the Application has been created.
 */
package com.syderia.rnine;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.qmuiteam.qmui.arch.QMUISwipeBackActivityManager;
import com.umeng.commonsdk.UMConfigure;
import com.syderia.rnine.ad.AdConfig;
import com.syderia.rnine.entity.FontManager;
import com.syderia.rnine.util.FileUtils;
import com.syderia.rnine.util.LanSongFileUtil;
import com.syderia.rnine.util.RxHttpManager;

import io.microshow.rxffmpeg.RxFFmpegInvoke;

import java.io.File;

public class App extends Application {

    /**
     * Assigned only in onCreate and null before that, so getContext and getTempDir must not run
     * earlier.
     */
    private static App context;
    private static final String TAG = "App";

    public static App getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        QMUISwipeBackActivityManager.init(this);

        RxHttpManager.init(this);

        FontManager.getInstance().initFonts();

        // Builds the working directory from the external storage root and the package name, ending
        // in a slash.
        LanSongFileUtil.setFileDir(Environment.getExternalStorageDirectory() + "/" + context.getPackageName() + "/");

        //友盟统计
        UMConfigure.preInit(this, AdConfig.UmengId, getString(R.string.channel));

        RxFFmpegInvoke.getInstance().setDebug(BuildConfig.DEBUG);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The framework calls attachBaseContext before onCreate, so secondary dex classes can load
        // by the time onCreate starts the libraries.
        MultiDex.install(this);
    }

    public static String getTempDir() {
        // Builds the internal files directory plus "/temp/". The mkdirs result is ignored, so the
        // path is returned even if creating it failed.
        String dir = context.getFilesDir() + "/temp/";
        File f = new File(dir);
        if (!f.exists()) {
            f.mkdirs();
        }
        return dir;
    }

    /**
     * 获得图片路径
     */
    public String getImgPath() {
        // A subfolder named after the app under the public Pictures directory. The createFolder
        // result is discarded.
        String imgPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + getText(R.string.app_name);
        FileUtils.createFolder(imgPath);
        return imgPath;
    }

    /**
     * 获得视频路径
     */
    public String getVideoPath() {
        String videoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath() + "/" + getText(R.string.app_name);
        FileUtils.createFolder(videoPath);
        return videoPath;
    }

    /**
     * 缓存临时路径
     */
    public String getCacheTempPath() {
        // The package's cache path is hard-coded. The createFolder result goes to logD as the
        // third string piece.
        String cachePath = "/data/data/" + context.getPackageName() + "/cache/temp";
        logD("getCacheTempPath(): ", cachePath, FileUtils.createFolder(cachePath));
        return cachePath;
    }

    /**
     * Joins the pieces without separators; for example ("a: ", "/x", "y") logs "a: /xy". A null or
     * empty array logs an empty message.
     */
    private void logD(String... logStr) {
        StringBuilder builder = new StringBuilder();
        if (logStr != null && logStr.length > 0) {
            for (String str : logStr) {
                builder.append(str);
            }
        }
        Log.d(TAG, builder.toString());
    }

}
