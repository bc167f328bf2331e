/*
 * Makes device info Parcelable with no fields of its own: writeToParcel writes nothing and the
 * creator returns a new instance.
 */
package com.jaltatia.vmsopensdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** Details of a device, carried by {@link VMSSDKDevice}. */
public class VMSSDKDeviceInfo implements Parcelable {
    public static final Creator<VMSSDKDeviceInfo> CREATOR = new Creator<VMSSDKDeviceInfo>() {
        @Override
        public VMSSDKDeviceInfo createFromParcel(Parcel in) {
            return new VMSSDKDeviceInfo();
        }

        @Override
        public VMSSDKDeviceInfo[] newArray(int size) {
            return new VMSSDKDeviceInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
