/*
 * Holds one line crossing detection setting as read-only values set once in the constructor. These
 * are the regions, the push, enable and alarm switches, the sound alarm type and repeat count, the
 * record plans, and the sensitivity.
 */
package com.jaltatia.vmsopensdk.bean;

import java.util.ArrayList;

/** Line crossing detection settings, the line-crossing twin of {@link VMSSDKSmartDetectSetting}. */
public class VMSSDKLineCrossingDetectSetting {
    private final ArrayList<VMSSDKLineCrossingRegionInfo> mRegionInfoList;
    private final boolean mPushEnable;
    private final boolean mEnable;
    private final boolean mSoundAlarmEnable;
    private final boolean mLightAlarmEnable;
    private final int mSoundAlarmType;
    private final int mSoundAlarmTimes;
    private final ArrayList<VMSSDKRecordPlan> mRecordPlanList;
    private final int mSensitivity;

    /**
     * No argument is checked, so a null list is stored as null and any sensitivity value is
     * accepted.
     */
    public VMSSDKLineCrossingDetectSetting(ArrayList<VMSSDKLineCrossingRegionInfo> regionInfoList, boolean pushEnable,
                                           boolean enable, boolean soundAlarmEnable, boolean lightAlarmEnable,
                                           int soundAlarmType, int soundAlarmTimes,
                                           ArrayList<VMSSDKRecordPlan> recordPlanList, int sensitivity) {
        // The lists are kept as passed, not copied. Later changes the caller makes to them show
        // through the getters, and the getters return those same lists.
        mRegionInfoList = regionInfoList;
        mPushEnable = pushEnable;
        mEnable = enable;
        mSoundAlarmEnable = soundAlarmEnable;
        mLightAlarmEnable = lightAlarmEnable;
        mSoundAlarmType = soundAlarmType;
        mSoundAlarmTimes = soundAlarmTimes;
        mRecordPlanList = recordPlanList;
        mSensitivity = sensitivity;
    }

    public ArrayList<VMSSDKLineCrossingRegionInfo> getRegionInfoList() {
        return mRegionInfoList;
    }

    public boolean ismPushEnable() {
        return mPushEnable;
    }

    public boolean ismEnable() {
        return mEnable;
    }

    public boolean ismSoundAlarmEnable() {
        return mSoundAlarmEnable;
    }

    public boolean ismLightAlarmEnable() {
        return mLightAlarmEnable;
    }

    public int getSoundAlarmType() {
        return mSoundAlarmType;
    }

    public int getSoundAlarmTimes() {
        return mSoundAlarmTimes;
    }

    public ArrayList<VMSSDKRecordPlan> getRecordPlanList() {
        return mRecordPlanList;
    }

    public int getSensitivity() {
        return mSensitivity;
    }
}
