/*
 * Small Android helpers: checking for landscape orientation, converting dp to pixels, and
 * formatting the Wi-Fi IPv4 address as text.
 */
package com.jaltatia.foundation;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;

import java.util.Locale;

public class TPUtils {
    public static boolean isLandscape(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int dp2px(int dp, Context context) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5, which becomes 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** The phone's IPv4 address on Wi-Fi, dotted, or "0.0.0.0" when it has none. */
    public static String getWifiIPAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wifiManager == null || wifiManager.getConnectionInfo() == null ? 0 : wifiManager.getConnectionInfo().getIpAddress();
        // The lowest byte is printed first, so 0x04030201 becomes 1.2.3.4. Locale.ROOT keeps the
        // digits ASCII.
        return String.format(Locale.ROOT, "%d.%d.%d.%d", ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff);
    }
}
