package com.syderia.rnine.ad;

import android.content.Context;
import android.content.SharedPreferences;

import com.syderia.rnine.App;

/**
 * The personalised-recommendation switch of the ads, kept across starts; on by default.
 */
public class TTAdManagerHolder {

    private static SharedPreferences prefs() {
        return App.getContext().getSharedPreferences("ad", Context.MODE_PRIVATE);
    }

    public static boolean getNoticeState() {
        return prefs().getBoolean("notice", true);
    }

    public static void updateNotice(boolean open) {
        prefs().edit().putBoolean("notice", open).apply();
    }
}
