/*
 * Gives the path of a device's cover image, creating its folder first.
 */
package com.melteno.apps.pighouse.tplink;

import android.os.Environment;

import java.io.File;

/**
 * 摄像头 SDK 的文件位置
 */
public class TPOpenSDKController {

    /**
     * 设备封面（最后一帧截图）的保存路径
     */
    public static String getDeviceCover(String deviceName) {
        File dir = new File(new File(Environment.getExternalStorageDirectory(), "TPOpenSDK"), "cover");
        dir.mkdirs();
        // A device named cam1 gives TPOpenSDK/cover/cam1.jpg under external storage.
        return new File(dir, deviceName + ".jpg").getPath();
    }
}
