/*
 * HandlerThread that builds mHandler on its own looper once the looper is ready; until then
 * mHandler stays null.
 */
package com.jaltatia.media.common;

import android.os.Handler;
import android.os.HandlerThread;

/** @hide */
public class MyHandlerThread extends HandlerThread {
    public Handler mHandler;

    public MyHandlerThread(String name) {
        super(name);
    }

    @Override
    protected void onLooperPrepared() {
        mHandler = new Handler(getLooper());
        super.onLooperPrepared();
    }
}
