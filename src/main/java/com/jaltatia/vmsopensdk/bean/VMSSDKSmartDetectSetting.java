/*
 * Groups one smart-detection configuration: a list of regions, push, detection, sound and light
 * switches, sound alarm settings, a sensitivity, and a list of record plans. Values come in
 * through the constructor and are exposed only through getters. As a Parcelable, both lists go
 * through Parcel's generic list methods. These write each element together with its class name, so
 * the reader finds the element type through a class loader.
 */
package com.jaltatia.vmsopensdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class VMSSDKSmartDetectSetting implements Parcelable {

    //区域列表
    private ArrayList<VMSSDKSmartDetectRegionInfo> mSmartDetectRegionInfoList;

    //push开关
    private boolean mPushEnable;

    //检测开关
    private boolean mEnable;

    //声音告警开关
    private boolean mSoundAlarmEnable;

    //灯光告警开关
    private boolean mLightAlarmEnable;

    //声音告警方式
    private int mSoundAlarmType;

    //声音告警时长
    private int mSoundAlarmTimes;

    //区域灵敏度
    private int mSensitivity;

    //录像计划
    private ArrayList<VMSSDKRecordPlan> mRecordPlanList;

    /**
     * Sensitivity is the last parameter even though its field is declared before the record plan
     * list. Both lists are stored by reference, so later changes the caller makes to them are
     * visible here.
     */
    public VMSSDKSmartDetectSetting(ArrayList<VMSSDKSmartDetectRegionInfo> smartDetectRegionInfoList,
                                    boolean pushEnable,
                                    boolean enable,
                                    boolean soundAlarmEnable,
                                    boolean lightAlarmEnable,
                                    int soundAlarmType,
                                    int soundAlarmTimes,
                                    ArrayList<VMSSDKRecordPlan> recordPlanList,
                                    int sensitivity) {
        mSmartDetectRegionInfoList = smartDetectRegionInfoList;
        mPushEnable = pushEnable;
        mEnable = enable;
        mSoundAlarmEnable = soundAlarmEnable;
        mLightAlarmEnable = lightAlarmEnable;
        mSoundAlarmType = soundAlarmType;
        mSoundAlarmTimes = soundAlarmTimes;
        mRecordPlanList = recordPlanList;
        mSensitivity = sensitivity;

    }

    public int getSensitivity() {
        return mSensitivity;
    }

    public int getSoundAlarmTimes() {
        return mSoundAlarmTimes;
    }

    public int getSoundAlarmType() {
        return mSoundAlarmType;
    }

    /**
     * This getter and getSmartDetectRegionInfoList return the stored lists themselves, so edits
     * made through them change this setting.
     */
    public ArrayList<VMSSDKRecordPlan> getRecordPlanList() {
        return mRecordPlanList;
    }

    public ArrayList<VMSSDKSmartDetectRegionInfo> getSmartDetectRegionInfoList() {
        return mSmartDetectRegionInfoList;
    }

    public boolean ismPushEnable() {
        return mPushEnable;
    }

    public boolean ismSoundAlarmEnable() {
        return mSoundAlarmEnable;
    }

    public boolean ismLightAlarmEnable() {
        return mLightAlarmEnable;
    }

    public boolean ismEnable() {
        return mEnable;
    }

    /**
     * Must read in the order writeToParcel writes: region list, four flag bytes, sound type, sound
     * times, plan list, then sensitivity. Each list is read with the class loader of its element
     * type so the class names written by writeList can be resolved.
     */
    public VMSSDKSmartDetectSetting(Parcel in) {
        mSmartDetectRegionInfoList = in.readArrayList(VMSSDKSmartDetectRegionInfo.class.getClassLoader());
        mPushEnable = in.readByte() != 0;
        mEnable = in.readByte() != 0;
        mSoundAlarmEnable = in.readByte() != 0;
        mLightAlarmEnable = in.readByte() != 0;
        mSoundAlarmType = in.readInt();
        mSoundAlarmTimes = in.readInt();
        mRecordPlanList = in.readArrayList(VMSSDKRecordPlan.class.getClassLoader());
        mSensitivity = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeList passes each element through Parcel.writeValue, so every element must be a type
        // that method can write, such as a Parcelable.
        parcel.writeList(mSmartDetectRegionInfoList);
        parcel.writeByte((byte) (mPushEnable ? 1 : 0));
        parcel.writeByte((byte) (mEnable ? 1 : 0));
        parcel.writeByte((byte) (mSoundAlarmEnable ? 1 : 0));
        parcel.writeByte((byte) (mLightAlarmEnable ? 1 : 0));
        parcel.writeInt(mSoundAlarmType);
        parcel.writeInt(mSoundAlarmTimes);
        parcel.writeList(mRecordPlanList);
        parcel.writeInt(mSensitivity);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<VMSSDKSmartDetectSetting> CREATOR = new Creator<VMSSDKSmartDetectSetting>() {

        @Override
        public VMSSDKSmartDetectSetting createFromParcel(Parcel in) {
            return new VMSSDKSmartDetectSetting(in);
        }

        @Override
        public VMSSDKSmartDetectSetting[] newArray(int size) {
            return new VMSSDKSmartDetectSetting[size];
        }
    };
}
