/*
 * Records what a device's audio input supports, as public fields that flag each feature with 0 or
 * 1, and derives full-duplex support from two of them.
 */
package com.jaltatia.vmsopensdk.bean;

/**
 * <P>
 * Description:VMS设备语音输入能力<br>
 * </p>
 */
public class VMSDeviceMicrophoneInfo {
    public int[] piSamplingRate;
    public int iChannels;
    public int[] piEecodeType;
    public int[] piBitrate;
    public int bVolume;//0-不支持，1-支持
    public int bMute;//0-不支持，1-支持
    public int bVad;//0-不支持，1-支持
    public int bInputDeviceType;//0-内置，1-外置
    public int bNoiseCancelling;//0-不支持，1-支持
    public int bAEC;//0-不支持，1-支持

    /**
     * Keeps the three arrays as passed without copying, so later changes to those arrays show
     * through these fields.
     */
    public VMSDeviceMicrophoneInfo(int[] piSamplingRate, int iChannels, int[] piEecodeType, int[] piBitrate, int bVolume, int bMute, int bVad, int bInputDeviceType, int bNoiseCancelling, int bAEC) {
        this.piSamplingRate = piSamplingRate;
        this.iChannels = iChannels;
        this.piEecodeType = piEecodeType;
        this.piBitrate = piBitrate;
        this.bVolume = bVolume;
        this.bMute = bMute;
        this.bVad = bVad;
        this.bInputDeviceType = bInputDeviceType;
        this.bNoiseCancelling = bNoiseCancelling;
        this.bAEC = bAEC;
    }

    /**
     * Full duplex counts when echo cancellation or voice detection is flagged: bAEC 0 with bVad 1
     * gives true, both 0 gives false.
     */
    public boolean isSupportFullDuplex() {
        return bAEC > 0 || bVad > 0;
    }
}
