/*
 * Holds one application record with string id, userId, name and deviceName fields plus an int
 * disable. Only disable has a setter, so that flag is the only part callers can change on an
 * existing object.
 */
package com.melteno.apps.pighouse.model;

/**
 * 私人摄像头的授权申请
 */
public class CameraUserApplyBean {
    private String id;
    private String userId;
    private String name;
    private String deviceName;
    private int disable;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getDisable() {
        return disable;
    }

    public void setDisable(int disable) {
        this.disable = disable;
    }
}
