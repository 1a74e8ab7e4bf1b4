package com.syderia.rnine.ad;

public class AdConfig {
    /**
     * 友盟 AppKey.
     */
    public static String UmengId = "";
    /**
     * true turns every ad off.
     */
    public static boolean adDisable = false;
    /**
     * 2 preloads a full-screen video ad on the screens that show one.
     */
    public static int vacation = 2;
}
