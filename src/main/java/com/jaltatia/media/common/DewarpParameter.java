/*
 * Plain data holder for distortion correction: input width and height, two center and focal point
 * pairs, coefficients k1 to k4 and an output aspect ratio.
 */
package com.jaltatia.media.common;

/** @hide */
public class DewarpParameter {
    public int widthPre;
    public int heightPre;

    // 畸变校正第1个点
    public float center1x;
    public float center1y;
    public float focal1x;
    public float focal1y;
    // 畸变校正第2个点
    public float center2x;
    public float center2y;
    public float focal2x;
    public float focal2y;
    // 畸变校正系数
    public float k1;
    public float k2;
    public float k3;
    public float k4;

    public float aspectRatioPost;
}
