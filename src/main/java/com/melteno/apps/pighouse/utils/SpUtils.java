/*
 * Static string access to one private preferences file named pighouse, fetched on every call
 * through the App singleton, so App.getInstance() must be ready before use; writes use apply and
 * return before reaching disk.
 */
package com.melteno.apps.pighouse.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.melteno.apps.pighouse.common.App;

/**
 * 应用的 SharedPreferences
 */
public class SpUtils {

    private static final String SP_NAME = "pighouse";

    private static SharedPreferences sp() {
        return App.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }
}
