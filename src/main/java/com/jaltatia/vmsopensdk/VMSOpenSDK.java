/*
 * Gives the app one lazily created SDK instance and, through it, one SDK context, both behind
 * synchronized getters.
 */
package com.jaltatia.vmsopensdk;

public class VMSOpenSDK {
    private static VMSOpenSDK sInstance;

    private VMSSDKContext mSDKContext;

    static {
        // Loaded once, when the class is first initialized, in this order: the C++ runtime before
        // the two libraries that follow it.
        System.loadLibrary("c++_shared");
        System.loadLibrary("TPMediaKit");
        System.loadLibrary("VMSOpenSDK");
    }

    private VMSOpenSDK() {
    }

    public static synchronized VMSOpenSDK getInstance() {
        if (sInstance == null) {
            sInstance = new VMSOpenSDK();
        }
        return sInstance;
    }

    /** The one SDK context of the app, made on first use. */
    public synchronized VMSSDKContext getSDKContext() {
        if (mSDKContext == null) {
            mSDKContext = new VMSSDKContext();
        }
        return mSDKContext;
    }
}
