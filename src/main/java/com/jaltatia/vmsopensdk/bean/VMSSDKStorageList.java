/*
 * Pairs a device id with the storage devices bound to it and parcels both: first the id as a long,
 * then the storages as a typed list of VMSSDKStorage.
 */
package com.jaltatia.vmsopensdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class VMSSDKStorageList implements Parcelable {
    private long mDevId; //绑定存储介质设备的设备id
    private ArrayList<VMSSDKStorage> mStorages;

    public VMSSDKStorageList(long devId, ArrayList<VMSSDKStorage> storages) {
        this.mDevId = devId;
        this.mStorages = storages;
    }

    protected VMSSDKStorageList(Parcel in) {
        mDevId = in.readLong();
        // createTypedArrayList rebuilds each element with VMSSDKStorage.CREATOR, so it must follow
        // the same long-then-list order as writeToParcel.
        mStorages = in.createTypedArrayList(VMSSDKStorage.CREATOR);
    }

    public long getDevId() {
        return mDevId;
    }

    public ArrayList<VMSSDKStorage> getStorages() {
        return mStorages;
    }

    public static final Creator<VMSSDKStorageList> CREATOR = new Creator<VMSSDKStorageList>() {
        @Override
        public VMSSDKStorageList createFromParcel(Parcel in) {
            return new VMSSDKStorageList(in);
        }

        @Override
        public VMSSDKStorageList[] newArray(int size) {
            return new VMSSDKStorageList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(mDevId);
        // writeTypedList writes the element count and then each element's own fields without a
        // class name. That is why the reader needs the CREATOR rather than a class loader.
        parcel.writeTypedList(mStorages);
    }
}
