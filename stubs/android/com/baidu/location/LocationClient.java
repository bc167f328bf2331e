/*
 * Stand-in for the Baidu location SDK, not the SDK itself: start() reports, once and on the main thread,
 * the location set for the run with setLocation to each registered listener; with none set it reports
 * nothing (no fix). While the run withholds the privacy agreement (setAgreePrivacy(false)), no client can be made.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static BDLocation location;
    private static boolean agreed = true;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();

    public LocationClient(Context context) {
        if (!agreed) {
            throw new IllegalStateException("the location SDK's privacy agreement is not given");
        }
    }

    /** Whether the SDK may run; until it may, making a client throws. */
    public static void setAgreePrivacy(boolean agree) {
        agreed = agree;
    }

    /** The location every client reports from now on; null for none. */
    public static void setLocation(BDLocation location) {
        LocationClient.location = location;
    }

    /**
     * The option is ignored here, so scan span and mode change nothing; the SDK applies them.
     */
    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        final BDLocation fix = location;
        if (fix == null) {
            return;
        }
        handler.post(() -> {
            for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(fix);
            }
        });
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }
}
