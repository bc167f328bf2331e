/*
 * Describes one device or channel in the SDK with its identity, permissions, status, login
 * credentials, device info and preview capability, and lets Android pass it between components as
 * a Parcelable. writeToParcel and the Parcel constructor must handle the same fields in the same
 * order, because parcel data carries no field names. Instances made with new start with the
 * field-initializer credentials, while unparcelled ones take the parcelled values. Equality and
 * hashing depend only on the ID.
 */
package com.jaltatia.vmsopensdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <P>
 * Description:VMSSDK设备基类<br>
 * </p>
 */
public class VMSSDKDevice implements Parcelable {
    private String mID;
    private String mName;
    private int[] mPermission;
    private String mParentID;
    private int mChannelID;
    private int mDeviceStatus;
    private VMSSDKDeviceInfo mDeviceInfo;
    private VMSSDKPreviewCapability mPreviewCapability;
    // 默认
    private String mUserName = "admin";
    // 默认
    private String mPassword = "123456";

    /**
     * Required by the Parcelable contract; Android calls createFromParcel to rebuild an instance
     * and newArray to create typed arrays.
     */
    public static final Creator<VMSSDKDevice> CREATOR = new Creator<VMSSDKDevice>() {
        @Override
        public VMSSDKDevice createFromParcel(Parcel in) {
            return new VMSSDKDevice(in);
        }

        @Override
        public VMSSDKDevice[] newArray(int size) {
            return new VMSSDKDevice[size];
        }
    };

    public VMSSDKDevice() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: ID, parent ID, channel, name, permissions,
     * status, device info, user name, password, preview capability; reordering one side without
     * the other shifts every later read.
     */
    protected VMSSDKDevice(Parcel in) {
        mID = in.readString();
        mParentID = in.readString();
        mChannelID = in.readInt();
        mName = in.readString();
        mPermission = in.createIntArray();
        mDeviceStatus = in.readInt();
        // Passing the nested class's loader lets the parcel locate that class when rebuilding the
        // nested object.
        mDeviceInfo = in.readParcelable(VMSSDKDeviceInfo.class.getClassLoader());
        mUserName = in.readString();
        mPassword = in.readString();
        mPreviewCapability = in.readParcelable(VMSSDKPreviewCapability.class.getClassLoader());
    }

    /**
     * Leaves the credentials at their field defaults and the device info and preview capability
     * null until their setters run.
     */
    public VMSSDKDevice(String id, String parentID, String name, int channelID, int[] permission, int deviceStatus) {
        mID = id;
        mParentID = parentID;
        mChannelID = channelID;
        mName = name;
        mPermission = permission;
        mDeviceStatus = deviceStatus;
    }

    /**
     * Also resets the user name to the default account, replacing any name set through the
     * two-argument form.
     */
    public void setPassword(String password) {
        mUserName = "admin";
        mPassword = password;
    }

    public String getPassword() {
        return mPassword;
    }

    public String getUserName(){
        return mUserName;
    }

    /**
     * 设置用户名和密码
     *
     * @param userName 用户账号
     * @param password 用户密码
     */
    public void setPassword(String userName, String password) {
        mUserName = userName;
        mPassword = password;
    }

    public String getID() {
        return mID;
    }

    public void setID(String ID) {
        mID = ID;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public int[] getPermission() {
        return mPermission;
    }

    public void setPermission(int[] permission) {
        mPermission = permission;
    }


    public String getParentID() {
        return mParentID;
    }

    public void setParentID(String parentID) {
        mParentID = parentID;
    }

    public int getDeviceStatus() {
        return mDeviceStatus;
    }

    public VMSSDKDeviceInfo getDeviceInfo() {
        return mDeviceInfo;
    }

    public void setDeviceInfo(VMSSDKDeviceInfo deviceInfo) {
        mDeviceInfo = deviceInfo;
    }

    public void setPreviewCapability(VMSSDKPreviewCapability previewCapability) {
        mPreviewCapability = previewCapability;
    }

    public VMSSDKPreviewCapability getPreviewCapability() {
        return mPreviewCapability;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;

        VMSSDKDevice device = (VMSSDKDevice) other;
        // Compares IDs only, so devices with equal IDs but different names or status are equal,
        // and two devices with null IDs are equal; the getClass check keeps subclass instances
        // from matching.
        return mID != null ? mID.equals(device.mID) : device.mID == null;
    }

    @Override
    public int hashCode() {
        // Hashes the same ID that equals compares, using 0 for null, so equal devices always share
        // a hash.
        return mID != null ? mID.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mID);
        dest.writeString(mParentID);
        dest.writeInt(mChannelID);
        dest.writeString(mName);
        dest.writeIntArray(mPermission);
        dest.writeInt(mDeviceStatus);
        dest.writeParcelable(mDeviceInfo, flags);
        dest.writeString(mUserName);
        dest.writeString(mPassword);
        dest.writeParcelable(mPreviewCapability, flags);
    }
}
