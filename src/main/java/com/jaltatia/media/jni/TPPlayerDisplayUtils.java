/*
 * Converts coordinates both ways between the device coordinate system and the view coordinate
 * system, delegating all of the calculation to native code. Each public wrapper takes the same
 * eleven values in the same order and turns the mirror boolean into the int flag its native
 * counterpart expects. The float array from native is returned exactly as received. Both native
 * methods are public, so a caller that already has an int flag can call them directly.
 */
package com.jaltatia.media.jni;

/**
 * Holds no fields, so both conversions depend only on their arguments.
 */
public class TPPlayerDisplayUtils {

    /**
     * 坐标系转换
     * 将设备坐标系的点坐标转换为视图坐标系中的点坐标
     *
     * @param center         中心点数据
     * @param degree         图像旋转角度
     * @param imageWidth     原图像的宽度
     * @param frameWidth     图像实际显示的Surface的宽度
     * @param frameHeight    图像实际显示的Surface的高度
     * @param mirror         是否左右镜像 true，需左右镜像， false 不需要镜像
     * @param rect           设备坐标系的点坐标
     * @param originalWidth  初始显示宽度
     * @param originalHeight 初始显示高度
     * @param zoomMode       图片显示模式
     * @param zoomValue      缩放因子
     * @return              视图坐标系的坐标
     */
    static public float[] TPDisplayTransferDeviceCoordinatesToScreen(float          center,
                                                                       float          degree,
                                                                       int            imageWidth,
                                                                       float          frameWidth,
                                                                       float          frameHeight,
                                                                       boolean       mirror,
                                                                       float         rect,
                                                                       float         originalWidth,
                                                                       float         originalHeight,
                                                                       int           zoomMode,
                                                                       float         zoomValue) {
        // true becomes 1 and false stays 0; for example, a mirror value of false reaches native as
        // 0.
        int mirrorInt = 0;
        if (mirror)
            mirrorInt = 1;

        // Every argument other than mirror is passed through in the same position; nothing here
        // checks the returned array's length or contents.
        return TPDisplayTransferDeviceCoordinatesToScreenNative(center,
                     degree,
                         imageWidth,
                         frameWidth,
                         frameHeight,
                         mirrorInt,
                         rect,
                         originalWidth,
                         originalHeight,
                         zoomMode,
                         zoomValue);
    }

    /**
     * 将视图坐标系的点坐标转换为设备坐标系的点坐标
     *
     * @param center         中心点数据
     * @param degree         图像旋转角度
     * @param imageWidth     原图像的宽度
     * @param frameWidth     图像实际显示的Surface的宽度
     * @param frameHeight    图像实际显示的Surface的高度
     * @param mirror         是否左右镜像 true: 需左右镜像， false 不需要镜像
     * @param rect           要转换的视图坐标系的坐标
     * @param originalWidth  初始显示宽度
     * @param originalHeight 初始显示高度
     * @param zoomMode       图片显示模式
     * @param zoomValue      缩放因子
     * @return 设备坐标系的坐标
     */
    static public float[] TPDisplayTransferScreenCoordinatesToDevice(float         center,
                                                                       float         degree,
                                                                       int           imageWidth,
                                                                       float         frameWidth,
                                                                       float         frameHeight,
                                                                       boolean       mirror,
                                                                       float         rect,
                                                                       float           originalWidth,
                                                                       float         originalHeight,
                                                                       int           zoomMode,
                                                                       float         zoomValue) {
        // Same mapping as the forward conversion: 1 when mirroring is requested, otherwise 0.
        int mirrorInt = 0;
        if (mirror)
            mirrorInt = 1;
        // Arguments go to native in declared order, so both directions read the same parameter
        // layout.
        return TPDisplayTransferScreenCoordinatesToDeviceNative(center,
                                                          degree,
                                                          imageWidth,
                                                          frameWidth,
                                                          frameHeight,
                                                          mirrorInt,
                                                          rect,
                                                          originalWidth,
                                                          originalHeight,
                                                          zoomMode,
                                                          zoomValue);
    }

    /**
     * Expects mirrorInt as 1 or 0, the two values the boolean wrapper produces.
     */
    public static native float[] TPDisplayTransferDeviceCoordinatesToScreenNative(float          center,
                                                                            float           degree,
                                                                            int             imageWidth,
                                                                            float          frameWidth,
                                                                            float          frameHeight,
                                                                            int            mirrorInt,
                                                                            float          rect,
                                                                            float          originalWidth,
                                                                            float           originalHeight,
                                                                            int             zoomMode,
                                                                            float           zoomValue);


    /**
     * Inverse of the device-to-screen native method, with the same parameter list.
     */
    public static native float[] TPDisplayTransferScreenCoordinatesToDeviceNative(float          center,
                                                                            float           degree,
                                                                            int           imageWidth,
                                                                            float         frameWidth,
                                                                            float         frameHeight,
                                                                            int             mirrorInt,
                                                                            float          rect,
                                                                            float          originalWidth,
                                                                            float           originalHeight,
                                                                            int             zoomMode,
                                                                            float           zoomValue);
}
