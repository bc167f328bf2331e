/*
 * Carries the address and port of a local and a remote access server plus one further IP, as a
 * mutable holder whose setters store values without any checks.
 */
package com.jaltatia.vmsopensdk.bean;

/**
 * <P>
 * Description:设备接入服务信息<br>
 * </p>
 */

public class DeviceAccessServerConfig {

    private String mIP;
    private int mLocalServerPort;
    private int mRemoteServerPort;
    private String mRemoteServerIp;
    private String mLocalServerIp;

    /**
     * Argument order is ip, local IP, remote IP, local port, remote port; since the three strings
     * and the two ints share types, swapped arguments still compile, so callers must match this
     * order.
     */
    public DeviceAccessServerConfig(String ip,String localServerIp, String remoteServerIp,int localServerPort, int remoteServerPort) {
        mIP = ip;
        mLocalServerIp = localServerIp;
        mRemoteServerIp = remoteServerIp;
        mLocalServerPort = localServerPort;
        mRemoteServerPort = remoteServerPort;
    }

    public String getIP() {
        return mIP;
    }

    public void setIP(String IP) {
        mIP = IP;
    }

    public int getLocalServerPort() {
        return mLocalServerPort;
    }

    public void setLocalServerPort(int localServerport) {
        mLocalServerPort = localServerport;
    }

    public int getRemoteServerPort() {
        return mRemoteServerPort;
    }

    /**
     * Sets the same field that getRemoteServerPort returns, despite the extra prefix in its name.
     */
    public void setmRemoteServerPort(int remoteServerPort) {
        this.mRemoteServerPort = remoteServerPort;
    }

    public String getRemoteServerIp() {
        return mRemoteServerIp;
    }

    public void setRemoteServerIp(String remoteServerIp) {
        mRemoteServerIp = remoteServerIp;
    }

    public String getLocalServerIp() {
        return mLocalServerIp;
    }

    public void setLocalServerIp(String localServerIp) {
        mLocalServerIp = localServerIp;
    }
}
