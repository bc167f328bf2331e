/*
 * Stand-in for the GroMore ad SDK: makes a banner view from a native ad. The stand-in serves no native ads.
 */
package com.bytedance.msdk.api.v2.ad.banner;

import android.view.View;

public interface GMNativeToBannerListener {

    View getGMBannerViewFromNativeAd(GMNativeAdInfo info);
}
