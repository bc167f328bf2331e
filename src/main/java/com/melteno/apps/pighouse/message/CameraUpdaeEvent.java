/*
 * Carries one list of CameraInfo from the code that posts the event to its subscribers. The
 * constructor stores the reference it is given, so later changes to that list are visible through
 * getCameraList.
 */
package com.melteno.apps.pighouse.message;

import com.melteno.apps.pighouse.model.CameraInfo;

import java.util.List;

/**
 * 摄像头列表更新事件（EventBus）
 */
public class CameraUpdaeEvent {
    private final List<CameraInfo> cameraList;

    public CameraUpdaeEvent(List<CameraInfo> cameraList) {
        this.cameraList = cameraList;
    }

    public List<CameraInfo> getCameraList() {
        return cameraList;
    }
}
