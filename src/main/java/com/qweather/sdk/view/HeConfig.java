package com.qweather.sdk.view;

/** The key that the app was given for the weather service; every request sends it. */
public class HeConfig {
    private static String appKey;

    public static void init(String key) {
        appKey = key;
    }

    public static String getAppKey() {
        return appKey;
    }
}
