/*
 * Stand-in for the GroMore ad SDK: what happens while a rewarded ad shows.
 */
package com.bytedance.msdk.api.v2.ad.reward;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;

public interface GMRewardedAdListener {

    void onRewardClick();

    void onRewardedAdShow();

    void onRewardedAdShowFail(AdError error);

    void onRewardedAdClosed();

    void onVideoComplete();

    void onVideoError();

    /** Only for an ad watched to its end. */
    void onRewardVerify(RewardItem item);

    void onSkippedVideo();
}
