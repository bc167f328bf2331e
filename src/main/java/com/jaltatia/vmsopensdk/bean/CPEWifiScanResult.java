/*
 * Holds one Wi-Fi network entry reported by a device scan, plus a password and address fields that
 * callers fill in later through setters. The constructor sets only the scan values, so password,
 * netmask, gateway and IP stay null until their setters run. Implementing Serializable lets the
 * whole object pass through standard Java serialization.
 */
package com.jaltatia.vmsopensdk.bean;

import java.io.Serializable;

public class CPEWifiScanResult implements Serializable {
    /**
     * Fixed serialization id; changing it makes streams written with the previous value fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 953859933913282794L;
    private String mSsid;
    private String mPassword;
    private String mBssid;
    private String mNetmask;
    private String mGateway;
    private String mIp;
    private int mRssi;
    private int mAuth;
    private int mEncryption;
    private boolean mIsHidden;
    /**
     * Public, unlike the other fields, so code can read or change it directly as well as through
     * getDeviceName and setDeviceName.
     */
    public String mDeviceName;


    /**
     * Stores rssi, auth and encryption as raw integers, with no range check or mapping to named
     * values.
     */
    public CPEWifiScanResult(final String ssid, final String bssid, final int rssi, final int auth, final int encryption,final String deviceName) {
        this.mSsid = ssid;
        this.mBssid = bssid;
        this.mRssi = rssi;
        this.mAuth = auth;
        this.mEncryption = encryption;
        this.mDeviceName=deviceName;
        // Every result starts out as not hidden; only setIsHidden changes this.
        mIsHidden = false;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public void setDeviceName(String deviceName) {
        this.mDeviceName = deviceName;
    }
    public String getSsid() {
        return mSsid;
    }

    public void setSsid(String mSsid) {
        this.mSsid = mSsid;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String mPassword) {
        this.mPassword = mPassword;
    }

    public String getBssid() {
        return mBssid;
    }

    public void setBssid(String mBssid) {
        this.mBssid = mBssid;
    }

    public String getNetmask() {
        return mNetmask;
    }

    public void setNetmask(String mNetmask) {
        this.mNetmask = mNetmask;
    }

    public String getGateway() {
        return mGateway;
    }

    public void setGateway(String mGateway) {
        this.mGateway = mGateway;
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

    public void setAuth(int mAuth) {
        this.mAuth = mAuth;
    }

    public int getEncryption() {
        return mEncryption;
    }

    public void setEncryption(int mEncryption) {
        this.mEncryption = mEncryption;
    }

    public boolean isIsHidden() {
        return mIsHidden;
    }

    public void setIsHidden(boolean mIsHidden) {
        this.mIsHidden = mIsHidden;
    }

    public String getIp() {
        return mIp;
    }

    public void setIp(String mIp) {
        this.mIp = mIp;
    }
}
