package com.syderia.rnine.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Calls the listener when every permission is held; otherwise asks for them (the all-files
 * settings screen for MANAGE_EXTERNAL_STORAGE, the runtime request for the rest) and calls it once
 * they are granted.
 */
public class MyPermissionsUtils {

    private static final String MANAGE = "android.permission.MANAGE_EXTERNAL_STORAGE";

    public interface HavePermissionListener {
        void havePermission();
    }

    public static void requestPermissionsTurn(Activity activity, HavePermissionListener listener, String... permissions) {
        List<String> missing = new ArrayList<>();
        boolean manage = false;
        for (String permission : permissions) {
            if (MANAGE.equals(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                manage |= !Environment.isExternalStorageManager();
            } else if (MANAGE.equals(permission)) {
                addMissing(activity, missing, "android.permission.READ_EXTERNAL_STORAGE");
                addMissing(activity, missing, "android.permission.WRITE_EXTERNAL_STORAGE");
            } else {
                addMissing(activity, missing, permission);
            }
        }
        if (manage) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName()));
            launch(activity, new ActivityResultContracts.StartActivityForResult(), intent, result -> {
                if (Environment.isExternalStorageManager()) {
                    requestPermissionsTurn(activity, listener, missing.toArray(new String[0]));
                }
            });
        } else if (!missing.isEmpty()) {
            launch(activity, new ActivityResultContracts.RequestMultiplePermissions(), missing.toArray(new String[0]), result -> {
                if (!result.containsValue(false)) {
                    listener.havePermission();
                }
            });
        } else {
            listener.havePermission();
        }
    }

    private static void addMissing(Activity activity, List<String> missing, String permission) {
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            missing.add(permission);
        }
    }

    /**
     * Registered without a lifecycle, so it may be asked for at any time; unregistered once
     * answered.
     */
    private static <I, O> void launch(Activity activity, ActivityResultContract<I, O> contract, I input, Answer<O> answer) {
        ActivityResultLauncher<I>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = ((ComponentActivity) activity).getActivityResultRegistry().register(
                "permission" + System.nanoTime(), contract, result -> {
                    launcher[0].unregister();
                    answer.on(result);
                });
        launcher[0].launch(input);
    }

    private interface Answer<O> {
        void on(O result);
    }
}
