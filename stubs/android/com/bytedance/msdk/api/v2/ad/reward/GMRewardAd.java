/*
 * Stand-in for the GroMore ad SDK, not the SDK itself: a rewarded ad. Loading always fills, on the main
 * thread. Shown, it is a full-screen dialog counting down AD_SECONDS; at the end the listener hears
 * onVideoComplete and onRewardVerify, and the button reads 关闭. Leaving earlier (跳过) gives
 * onSkippedVideo and no reward. Either way the dialog closes with onRewardedAdClosed. An ad shows once;
 * the listener is set before showRewardAd.
 */
package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;

import java.util.HashMap;
import java.util.Map;

public class GMRewardAd {

    public static final int AD_SECONDS = 15;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private GMRewardedAdListener listener;
    private boolean ready;
    private Dialog dialog;
    private int secondsLeft;

    public GMRewardAd(Activity activity, String adUnitId) {
    }

    public void loadAd(final GMRewardedAdLoadCallback callback) {
        handler.post(() -> {
            ready = true;
            callback.onRewardVideoAdLoad();
            callback.onRewardVideoCached();
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void setRewardAdListener(GMRewardedAdListener listener) {
        this.listener = listener;
    }

    /** The stand-in offers no second viewing, so this listener is never called. */
    public void setRewardPlayAgainListener(GMRewardedAdListener listener) {
    }

    public void showRewardAd(Activity activity) {
        if (!ready) {
            listener.onRewardedAdShowFail(new AdError(-1, "ad not ready"));
            return;
        }
        ready = false;
        secondsLeft = AD_SECONDS;
        dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setCancelable(false);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        TextView ad = new TextView(activity);
        ad.setText("广告");
        ad.setTextColor(Color.WHITE);
        ad.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        ad.setOnClickListener(v -> listener.onRewardClick());
        final TextView countdown = new TextView(activity);
        countdown.setTextColor(Color.WHITE);
        countdown.setText(secondsLeft + " 秒");
        final Button close = new Button(activity);
        close.setText("跳过");
        box.addView(ad);
        box.addView(countdown);
        box.addView(close);
        final Runnable tick = new Runnable() {
            @Override
            public void run() {
                secondsLeft--;
                if (secondsLeft > 0) {
                    countdown.setText(secondsLeft + " 秒");
                    handler.postDelayed(this, 1000);
                    return;
                }
                countdown.setText("奖励已获得");
                close.setText("关闭");
                listener.onVideoComplete();
                listener.onRewardVerify(new RewardItem() {
                    @Override
                    public boolean rewardVerify() {
                        return true;
                    }

                    @Override
                    public Map<String, Object> getCustomData() {
                        return new HashMap<>();
                    }
                });
            }
        };
        close.setOnClickListener(v -> {
            handler.removeCallbacks(tick);
            if (secondsLeft > 0) {
                listener.onSkippedVideo();
            }
            dialog.dismiss();
            listener.onRewardedAdClosed();
        });
        dialog.setContentView(box);
        dialog.show();
        listener.onRewardedAdShow();
        handler.postDelayed(tick, 1000);
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        if (dialog != null) {
            dialog.dismiss();
        }
        ready = false;
    }
}
