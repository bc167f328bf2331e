package com.jaltatia.foundation;

import com.jaltatia.foundation.bean.TPWifiScanResult;

/** Decides which scanned Wi-Fi networks {@link TPWifiManager} keeps. */
public interface IWiFiMatcher {
    boolean match(TPWifiScanResult wifi);
}
