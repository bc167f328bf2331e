/*
 * Holds what a device's audio output supports, namely sampling rates, channel count, decode types
 * and volume and mute flags, as public fields filled by the constructor, with the arrays kept by
 * reference.
 */
package com.jaltatia.vmsopensdk.bean;

/**
 * <P>
 * Description:VMS设备语音输出能力<br>
 * </p>
 */
public class VMSDeviceSpeakerInfo {
    public int[] piSamplingRate;
    public int iChannels;
    public int[] piDecodeType;
    public int bVolume;
    public int bMute;

    public VMSDeviceSpeakerInfo(int[] piSamplingRate, int iChannels, int[] piDecodeType, int bVolume, int bMute) {
        this.piSamplingRate = piSamplingRate;
        this.iChannels = iChannels;
        this.piDecodeType = piDecodeType;
        this.bVolume = bVolume;
        this.bMute = bMute;
    }
}
