/*
 * Pairs an integer preset id with its name; both are set once in the constructor and only read
 * afterwards.
 */
package com.jaltatia.vmsopensdk.bean;

public class VMSSDKPreset {
    private int mPresetId;
    private String mPresetName;

    public VMSSDKPreset(int presetId, String presetName) {
        mPresetId = presetId;
        mPresetName = presetName;
    }

    public int getPresetId() {
        return mPresetId;
    }

    public String getPresetName() {
        return mPresetName;
    }
}
