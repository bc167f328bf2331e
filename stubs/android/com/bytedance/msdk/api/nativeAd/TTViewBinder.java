/*
 * Stand-in for the GroMore ad SDK: the older view binder; the app binds its ad views with GMViewBinder.
 */
package com.bytedance.msdk.api.nativeAd;

public class TTViewBinder {
}
