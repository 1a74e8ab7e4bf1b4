// Stand-in for NiceVideoPlayer's NiceUtil (not served by Maven Central): time formatting.
package com.xiao.nicevideoplayer;

import java.util.Locale;

public class NiceUtil {
    /** Milliseconds as "mm:ss", or "HH:mm:ss" from one hour on. */
    public static String formatTime(long ms) {
        long s = Math.max(0, ms) / 1000, h = s / 3600, m = s % 3600 / 60;
        return h > 0 ? String.format(Locale.US, "%02d:%02d:%02d", h, m, s % 60)
                : String.format(Locale.US, "%02d:%02d", m, s % 60);
    }
}
