package com.syderia.rnine.ad;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the ad network (no ad SDK is served): nothing is loaded or shown, so a full-screen
 * video ad closes as soon as it is asked for.
 */
public class AdManager {

    private static final AdManager INSTANCE = new AdManager();
    private Activity activity;

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public AdManager setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    /**
     * Loads and shows nothing, only logs: there is no ad to preload (show false) or to show (show
     * true), so a caller waiting for the video ad to close goes on at once.
     */
    public void loadFullVideoAd(boolean show) {
        Log.d("AdManager", (show ? "video ad closed at once for " : "no ad preloaded for ") + activity);
    }
}
