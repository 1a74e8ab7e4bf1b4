/*
 * Gates the first start on a consent dialog whose answer is kept in a private preferences file
 * named "privacy". showPrivacy checks the stored flag first and returns with no UI when it is set;
 * otherwise it shows the dialog and reports the choice through the listener.
 */
package com.syderia.rnine.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The consent dialog of the first start. Consent is stored, so later starts skip it.
 */
public class PrivacyDialog {

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegativeClick();
    }

    /**
     * Returns true when the dialog is shown, false when consent was already given.
     */
    public static boolean showPrivacy(Activity activity, OnClickBottomListener listener) {
        SharedPreferences prefs = activity.getSharedPreferences("privacy", Context.MODE_PRIVATE);
        // A missing key counts as not agreed, so a fresh install always shows the dialog.
        if (prefs.getBoolean("agreed", false)) {
            return false;
        }
        // Not cancelable, so back or an outside touch cannot dismiss it; one of the two buttons
        // must be chosen.
        new AlertDialog.Builder(activity)
                .setTitle("用户协议和隐私政策")
                .setMessage("感谢您的信任！在使用前，请仔细阅读《用户协议》和《隐私政策》。同意后即可开始使用。")
                .setCancelable(false)
                .setPositiveButton("同意", (dialog, which) -> {
                    // Only agreement is stored; refusing leaves the flag unset, so the dialog
                    // shows again on the next call.
                    prefs.edit().putBoolean("agreed", true).apply();
                    listener.onPositiveClick();
                })
                .setNegativeButton("不同意", (dialog, which) -> listener.onNegativeClick())
                .show();
        // True means the listener will be called later, so the caller should wait for it rather
        // than go on.
        return true;
    }
}
