/*
 * Groups device status codes: 0 for offline and 1 for online.
 */
package com.jaltatia.vmsopensdk;

public class TPSDKCommon {
    /** Values of {@code VMSSDKDevice.getDeviceStatus()}. */
    public static class DevState {
        public static final int IPC_DEV_STATE_OFFLINE = 0;
        public static final int IPC_DEV_STATE_ONLINE = 1;
    }
}
