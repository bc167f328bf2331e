/*
 * Carries the result of sending Wi-Fi settings to a device: an AP-mode support flag, a connect
 * time and the device MAC. Every field can be read and replaced through its setter.
 */
package com.jaltatia.vmsopensdk.bean;

public class VMSSDKSendWifiResult {
    /**
     * 设备是否支持Ap模式判断
     */
    private boolean mIsSupportAp;

    /**
     * 设备连接路由器所需时间
     */
    private int mConnectTime;

    /**
     * 设备Mac地址
     */
    private String mDeviceMac;

    /**
     * The parameter order differs from the field order: the AP flag comes last and the connect
     * time first.
     */
    public VMSSDKSendWifiResult(int connectTime, String deviceMac, boolean isSupportAp) {
        this.mIsSupportAp = isSupportAp;
        this.mConnectTime = connectTime;
        this.mDeviceMac = deviceMac;
    }

    public boolean isIsSupportAp() {
        return mIsSupportAp;
    }

    public void setIsSupportAp(boolean isSupportAp) {
        this.mIsSupportAp = isSupportAp;
    }

    public int getConnectTime() {
        return mConnectTime;
    }

    public void setConnectTime(int time) {
        this.mConnectTime = time;
    }

    public String getDeviceMac() {
        return mDeviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.mDeviceMac = deviceMac;
    }
}
