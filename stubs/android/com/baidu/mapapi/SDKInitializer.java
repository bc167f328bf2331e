/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), not the SDK itself: its start-up, which the
 * stand-in does not need.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void setAgreePrivacy(Context context, boolean agree) {
    }

    public static void initialize(Context context) {
    }

    public static void setCoordType(CoordType coordType) {
    }
}
