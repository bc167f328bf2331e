/*
 * Records five yes/no push capabilities of a device, one flag per detection kind. The flags are
 * fixed by the constructor and read through getters. They pass between Android components as a
 * Parcelable, one byte per flag, in an order shared by writeToParcel and the Parcel constructor.
 */
package com.jaltatia.vmsopensdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VMSSDKSmartMsgPushCapability implements Parcelable {
    //移动侦测是否支持
    private boolean mSupportMdPush = true;

    //遮挡侦测是否支持
    private boolean mSupportOdPush = false;

    //入侵侦测是否支持
    private boolean mSupportIdPush = false;

    //人检测
    private boolean mSupportPeopleDetPush = false;

    //越线检测
    private boolean mSupportLineCrossingDetPush = false;

    /**
     * Each argument goes to the field of the same position in the declaration order, and all five
     * fields are assigned here.
     */
    public VMSSDKSmartMsgPushCapability(boolean supportMdPush,
                                        boolean supportOdPush,
                                        boolean supportIdPush,
                                        boolean supportPeopleDetPush,
                                        boolean supportLineCrossingDetPush) {
        mSupportMdPush = supportMdPush;
        mSupportOdPush = supportOdPush;
        mSupportIdPush = supportIdPush;
        mSupportPeopleDetPush = supportPeopleDetPush;
        mSupportLineCrossingDetPush = supportLineCrossingDetPush;
    }

    public boolean isSupportIdPush() {
        return mSupportIdPush;
    }

    public boolean isSupportLineCrossingDetPush() {
        return mSupportLineCrossingDetPush;
    }

    public boolean isSupportMdPush() {
        return mSupportMdPush;
    }

    public boolean isSupportOdPush() {
        return mSupportOdPush;
    }

    public boolean isSupportPeopleDetPush() {
        return mSupportPeopleDetPush;
    }

    /**
     * Reads the five bytes in write order: Md, Od, Id, people, line-crossing. Any nonzero byte
     * becomes true. Swapping the order on one side alone would assign each capability to its
     * neighbour.
     */
    public VMSSDKSmartMsgPushCapability(Parcel in) {
        mSupportMdPush = in.readByte() != 0;
        mSupportOdPush = in.readByte() != 0;
        mSupportIdPush = in.readByte() != 0;
        mSupportPeopleDetPush = in.readByte() != 0;
        mSupportLineCrossingDetPush = in.readByte() != 0;

    }

    /**
     * Writes 1 for true and 0 for false; the flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeByte((byte) (mSupportMdPush ? 1 : 0));
        parcel.writeByte((byte) (mSupportOdPush ? 1 : 0));
        parcel.writeByte((byte) (mSupportIdPush ? 1 : 0));
        parcel.writeByte((byte) (mSupportPeopleDetPush ? 1 : 0));
        parcel.writeByte((byte) (mSupportLineCrossingDetPush ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds instances through the Parcel constructor. newArray only creates an empty array of
     * the requested size, which Android uses for typed arrays.
     */
    public static final Parcelable.Creator<VMSSDKSmartMsgPushCapability> CREATOR = new Creator<VMSSDKSmartMsgPushCapability>() {

        @Override
        public VMSSDKSmartMsgPushCapability createFromParcel(Parcel in) {
            return new VMSSDKSmartMsgPushCapability(in);
        }

        @Override
        public VMSSDKSmartMsgPushCapability[] newArray(int size) {
            return new VMSSDKSmartMsgPushCapability[size];
        }
    };
}
