/*
 * Describes one storage device by its type, numeric id and name, which stay fixed after
 * construction. It flattens into a Parcel as an int, a long and a string, in that order.
 */
package com.jaltatia.vmsopensdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VMSSDKStorage implements Parcelable{
  private int mStorageType;//存储设备类型
  private long mStorageDevId;//存储设备id
  private String mStorageDevName;//存储设备名字

  public VMSSDKStorage(int storageType, long storageDevId, String storageDevName) {
      this.mStorageType = storageType;
      this.mStorageDevId = storageDevId;
      this.mStorageDevName = storageDevName;
  }

    /**
     * Reads int, long, then string to mirror writeToParcel; reading in another order would misread
     * the id and name.
     */
    protected VMSSDKStorage(Parcel in) {
        mStorageType = in.readInt();
        mStorageDevId = in.readLong();
        mStorageDevName = in.readString();
    }

    public int getStorageType() {
        return mStorageType;
    }

    public long getStorageDevId() {
        return mStorageDevId;
    }

    public String getStorageDevName() {
        return mStorageDevName;
    }

    /**
     * VMSSDKStorageList passes this CREATOR to createTypedArrayList, so its element parsing
     * depends on this class's field order.
     */
    public static final Creator<VMSSDKStorage> CREATOR = new Creator<VMSSDKStorage>() {
        @Override
        public VMSSDKStorage createFromParcel(Parcel in) {
            return new VMSSDKStorage(in);
        }

        @Override
        public VMSSDKStorage[] newArray(int size) {
            return new VMSSDKStorage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(mStorageType);
        parcel.writeLong(mStorageDevId);
        parcel.writeString(mStorageDevName);
    }
}
