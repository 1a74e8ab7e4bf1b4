package com.syderia.rnine.util;

import android.app.Application;

import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * The app's HTTP client.
 */
public class RxHttpManager {

    private static OkHttpClient client;

    public static void init(Application application) {
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .cache(new Cache(application.getCacheDir(), 5 * 1024 * 1024))
                .build();
    }

    public static OkHttpClient getClient() {
        return client;
    }
}
