/*
 * Pairs a device's microphone and speaker capability objects, fixed at construction with no
 * setters and stored as given, including null.
 */
package com.jaltatia.vmsopensdk.bean;

/**
 * <P>
 * Description:设备音频能力<br>
 * </p>
 */
public class VMSDeviceAudioCapability {
    private VMSDeviceMicrophoneInfo mMicrophoneInfo;
    private VMSDeviceSpeakerInfo mSpeakerInfo;

    public VMSDeviceAudioCapability(VMSDeviceMicrophoneInfo microphoneInfo, VMSDeviceSpeakerInfo speakerInfo) {
        mMicrophoneInfo = microphoneInfo;
        mSpeakerInfo = speakerInfo;
    }

    public VMSDeviceMicrophoneInfo getMicrophoneInfo() {
        return mMicrophoneInfo;
    }

    public VMSDeviceSpeakerInfo getSpeakerInfo() {
        return mSpeakerInfo;
    }
}
