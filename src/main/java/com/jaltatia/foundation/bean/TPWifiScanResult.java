/*
 * Serializable record of one Wi-Fi network: SSID, BSSID, signal strength and the auth and
 * encryption codes from a scan, plus a password and IP, gateway and netmask that callers fill in
 * later through setters. Beyond its fields it holds no logic.
 */
package com.jaltatia.foundation.bean;

import java.io.Serializable;

public class TPWifiScanResult implements Serializable {
    private static final long serialVersionUID = 1L;//序列化时为了保持版本的兼容性，即版本升级时反序列化仍保持对象的唯一性。

    private String mSsid;
    private String mPassword;
    private String mBssid;

    private String mIp;
    private String mGateway;
    private String mNetmask;

    /**
     * The raw int values are stored as given; nothing here checks their range or meaning.
     */
    private int mRssi;
    private int mAuth;
    private int mEncryption;

    private boolean mIsHidden;

    /**
     * Only scan-level data is set here; password, IP, gateway and netmask stay null until their
     * setters run, and the network starts as not hidden.
     */
    public TPWifiScanResult(String ssid, String bssid, int rssi, int auth, int encryption) {
        this.mSsid = ssid;
        this.mBssid = bssid;
        this.mRssi = rssi;
        this.mAuth = auth;
        this.mEncryption = encryption;
        // Redundant with the boolean default, but it makes the initial visible state explicit.
        mIsHidden = false;
    }

    public void setIp(String ip) {
        mIp = ip;
    }

    public String getIp() {
        return mIp;
    }

    public String getSsid() {
        return mSsid;
    }

    public void setSsid(String ssid) {
        this.mSsid = ssid;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        this.mPassword = password;
    }

    public String getBssid() {
        return mBssid;
    }

    public void setBssid(String bssid) {
        this.mBssid = bssid;
    }

    public int getRssi() {
        return mRssi;
    }

    public void setRssi(int rssi) {
        this.mRssi = rssi;
    }

    public int getAuth() {
        return mAuth;
    }

    public void setAuth(int auth) {
        this.mAuth = auth;
    }

    public int getEncryption() {
        return mEncryption;
    }

    public void setEncryption(int encryption) {
        this.mEncryption = encryption;
    }

    public String getNetmask() {
        return mNetmask;
    }

    public void setNetmask(String netmask) {
        this.mNetmask = netmask;
    }

    public String getGateway() {
        return mGateway;
    }

    public void setGateway(String gateway) {
        this.mGateway = gateway;
    }

    public boolean isHidden() {
        return mIsHidden;
    }

    public void setHidden(boolean hidden) {
        mIsHidden = hidden;
    }

    @Override
    public String toString() {
        return "TPWifiScanResult{" +
                "mSsid='" + mSsid + '\'' +
                ", mBssid='" + mBssid + '\'' +
                ", mNetmask='" + mNetmask + '\'' +
                ", mGateway='" + mGateway + '\'' +
                ", mRssi=" + mRssi +
                ", mAuth=" + mAuth +
                ", mEncryption=" + mEncryption +
                '}';
    }
}
