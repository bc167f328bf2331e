/*
 * Runs a countdown on the main thread with a Handler and one self-reposting Runnable.
 * setTPCountDownTimerParams must come before start, which fixes the stop time on the
 * elapsed-realtime clock and posts the first tick at once, while cancel removes any pending tick.
 * Each tick recomputes the time left from that stop time, so late deliveries do not add up.
 */
package com.melteno.apps.pighouse.tplink;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * 倒计时：每 step 毫秒回调 onTick，最后一次 tick 之后回调 onLast，时间到回调 onFinish，都在主线程
 */
public abstract class TPCountDownTimer {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mTotal;
    private long mStep;
    private long mStopTime;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            long left = mStopTime - SystemClock.elapsedRealtime();
            if (left <= 0) {
                onFinish();
                return;
            }
            onTick(left);
            if (left <= mStep) {
                onLast();
            }
            // Waiting min(left, step) makes the next run land at or past the stop time in the last
            // stretch; e.g. total 2500 and step 1000 tick at about 2500, 1500 and 500 (with
            // onLast), then finish.
            mHandler.postDelayed(this, Math.min(left, mStep));
        }
    };

    public void setTPCountDownTimerParams(long total, long step) {
        mTotal = total;
        mStep = step;
    }

    public void start() {
        // Clearing first keeps a restart from running two tick chains at once.
        mHandler.removeCallbacks(mTick);
        mStopTime = SystemClock.elapsedRealtime() + mTotal;
        mHandler.post(mTick);
    }

    public void cancel() {
        mHandler.removeCallbacks(mTick);
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public abstract void onLast();
}
