/*
 * Holds one GMRewardAd at a time. Loading destroys any previous ad, builds a new one for the unit
 * ID and loads it with the callback given at construction. After that, getGMRewardAd returns it.
 * The print methods log the remembered unit ID and whether the current ad reports ready.
 */
package com.melteno.apps.pighouse.config;

import android.app.Activity;
import android.util.Log;

import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;

/**
 * 激励视频广告的加载与释放
 */
public class AdRewardManager {
    private static final String TAG = "AdRewardManager";

    private final Activity mActivity;
    private final GMRewardedAdLoadCallback mGMRewardedAdLoadCallback;
    private GMRewardAd mGMRewardAd;
    private String mAdUnitId;

    public AdRewardManager(Activity activity, GMRewardedAdLoadCallback callback) {
        mActivity = activity;
        mGMRewardedAdLoadCallback = callback;
    }

    public GMRewardAd getGMRewardAd() {
        return mGMRewardAd;
    }

    /**
     * 加载广告，结果回调给构造时传入的 callback
     */
    public void loadAdWithCallback(String adUnitId, int orientation) {
        mAdUnitId = adUnitId;
        destroy();
        mGMRewardAd = new GMRewardAd(mActivity, adUnitId);
        mGMRewardAd.loadAd(mGMRewardedAdLoadCallback);
    }

    public void destroy() {
        // The null check lets destroy run before any load has happened.
        if (mGMRewardAd != null) {
            mGMRewardAd.destroy();
        }
    }

    public void printLoadAdInfo() {
        Log.d(TAG, "reward ad loaded: " + mAdUnitId);
    }

    public void printLoadFailAdnInfo() {
        Log.d(TAG, "reward ad " + mAdUnitId + " ready: " + (mGMRewardAd != null && mGMRewardAd.isReady()));
    }

    public void printSHowAdInfo() {
        Log.d(TAG, "reward ad shown: " + mAdUnitId);
    }
}
