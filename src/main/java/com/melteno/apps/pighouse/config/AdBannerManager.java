/*
 * Keeps one GMBannerAd per manager. Each load destroys the previous ad, creates a new one for the
 * given unit ID, attaches the listener passed at construction and starts loading with the stored
 * load callback. getBannerAd returns null until the first load. The two print methods log the last
 * unit ID and whether the current ad reports ready.
 */
package com.melteno.apps.pighouse.config;

import android.app.Activity;
import android.util.Log;

import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdListener;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.banner.GMNativeToBannerListener;

/**
 * Banner 广告的加载
 */
public class AdBannerManager {
    private static final String TAG = "AdBannerManager";

    private final Activity mActivity;
    private final GMBannerAdLoadCallback mBannerAdLoadCallback;
    private final GMBannerAdListener mAdBannerListener;
    private GMBannerAd mBannerViewAd;
    private String mAdUnitId;

    /**
     * nativeToBannerListener 用于把原生广告转成 banner；这里填充的都是 banner 广告，用不到它
     */
    public AdBannerManager(Activity activity, GMBannerAdLoadCallback bannerAdLoadCallback,
                           GMBannerAdListener bannerListener, GMNativeToBannerListener nativeToBannerListener) {
        mActivity = activity;
        mBannerAdLoadCallback = bannerAdLoadCallback;
        mAdBannerListener = bannerListener;
    }

    public GMBannerAd getBannerAd() {
        return mBannerViewAd;
    }

    /**
     * 加载广告，结果回调给构造时传入的 callback
     */
    public void loadAdWithCallback(String adUnitId) {
        mAdUnitId = adUnitId;
        // The old ad is destroyed before the field is overwritten. As a result, a new load
        // invalidates any ad obtained earlier from getBannerAd.
        if (mBannerViewAd != null) {
            mBannerViewAd.destroy();
        }
        mBannerViewAd = new GMBannerAd(mActivity, adUnitId);
        mBannerViewAd.setAdBannerListener(mAdBannerListener);
        mBannerViewAd.loadAd(mBannerAdLoadCallback);
    }

    public void printLoadAdInfo() {
        Log.d(TAG, "banner ad loaded: " + mAdUnitId);
    }

    public void printLoadFailAdnInfo() {
        Log.d(TAG, "banner ad " + mAdUnitId + " ready: " + (mBannerViewAd != null && mBannerViewAd.isReady()));
    }
}
