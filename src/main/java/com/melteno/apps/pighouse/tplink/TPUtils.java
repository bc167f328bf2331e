/*
 * Saves string settings in a private preferences file and passes the landscape check on to the
 * foundation helper of the same name.
 */
package com.melteno.apps.pighouse.tplink;

import android.app.Activity;
import android.content.Context;

/**
 * 摄像头页面用到的工具：保存设置；横竖屏判断同 com.jaltatia.foundation.TPUtils
 */
public class TPUtils {

    private static final String SP_NAME = "tplink";

    public static void putString(Context context, String key, String value) {
        // apply saves asynchronously, so the call returns before the write reaches disk.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static boolean isLandscape(Activity activity) {
        return com.jaltatia.foundation.TPUtils.isLandscape(activity);
    }
}
