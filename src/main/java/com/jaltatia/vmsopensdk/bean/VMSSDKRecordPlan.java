/*
 * Immutable Parcelable value holding a day-of-week number and start and end time strings, so that
 * one schedule section can travel between Android components inside a Bundle or Intent.
 */
package com.jaltatia.vmsopensdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** One section of an alarm or record schedule: a weekday and a time span. */
public class VMSSDKRecordPlan implements Parcelable {
    private final int mDayOfWeek;
    private final String mStartTime;
    private final String mEndTime;

    public VMSSDKRecordPlan(int dayOfWeek, String startTime, String endTime) {
        mDayOfWeek = dayOfWeek;
        mStartTime = startTime;
        mEndTime = endTime;
    }

    /**
     * Reads the int and then the two strings in the same order writeToParcel writes them.
     * Reordering either side would swap start and end, or misread the day.
     */
    protected VMSSDKRecordPlan(Parcel in) {
        this(in.readInt(), in.readString(), in.readString());
    }

    public static final Creator<VMSSDKRecordPlan> CREATOR = new Creator<VMSSDKRecordPlan>() {
        @Override
        public VMSSDKRecordPlan createFromParcel(Parcel in) {
            return new VMSSDKRecordPlan(in);
        }

        @Override
        public VMSSDKRecordPlan[] newArray(int size) {
            return new VMSSDKRecordPlan[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mDayOfWeek);
        dest.writeString(mStartTime);
        dest.writeString(mEndTime);
    }
}
