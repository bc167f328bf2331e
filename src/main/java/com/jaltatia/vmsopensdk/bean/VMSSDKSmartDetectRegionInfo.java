/*
 * Describes one detection region in two forms, an axis-aligned box (x, y, width, height) and four
 * corner points. It also holds detection options: sensitivity, threshold, percentage,
 * pan/tilt/zoom position strings, and the people-enhance and vehicle switches. Each constructor
 * fills both geometry forms from the one it is given, so the two agree from the start. The object
 * moves between Android components as a Parcelable, and writeToParcel and the Parcel constructor
 * share one fixed field order.
 */
package com.jaltatia.vmsopensdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VMSSDKSmartDetectRegionInfo implements Parcelable {
    /**
     * X轴坐标
     */
    private int mXCoor = 0;
    /**
     * Y轴坐标
     */
    private int mYCoor = 0;
    /**
     * 宽度
     */
    private int mWidth = 0;
    /**
     * 高度
     */
    private int mHeight = 0;

    /**
     * 左上坐标
     */
    private int mLeftTopX = 0;
    private int mLeftTopY = 0;

    /**
     * 右上坐标
     */
    private int mRightTopX = 0;
    private int mRightTopY = 0;

    /**
     * 右下坐标
     */
    private int mRightBottomX = 0;
    private int mRightBottomY = 0;

    /**
     * 左下坐标
     */
    private int mLeftBottomX = 0;
    private int mLeftBottomY = 0;

    //人侦测增强开关
    private boolean mPeopleEnhanceEnabled = false;

    //车辆识别开关
    private boolean mVehicleEnabled = false;

    /**
     * These six defaults (sensitivity 1, threshold 0, percentage 0, and "0.0" for each position
     * string) are what the box constructor leaves in place, because it sets none of them.
     */
    private int mSensitivity = 1;
    private int mThreshold = 0;
    private int mPercentage = 0;
    private String mPositionPan = "0.0";
    private String mPositionTilt = "0.0";
    private String mPositionZoom = "0.0";

    /**
     * Derives the four corners from the box. For example, x=10, y=20, width=100, height=50 gives
     * left-top (10,20), right-top (110,20), right-bottom (110,70) and left-bottom (10,70). Vehicle
     * detection and the other options keep their defaults.
     */
    public VMSSDKSmartDetectRegionInfo(int xCoor, int yCoor, int width, int height, boolean isPeopleEnhanceEnabled) {
        this.mXCoor = xCoor;
        this.mYCoor = yCoor;
        this.mWidth = width;
        this.mHeight = height;
        this.mLeftTopX = xCoor;
        this.mLeftTopY = yCoor;
        this.mRightTopX = width + xCoor;
        this.mRightTopY = yCoor;
        this.mRightBottomX = width + xCoor;
        this.mRightBottomY = yCoor + height;
        this.mLeftBottomX = xCoor;
        this.mLeftBottomY = yCoor + height;
        this.mPeopleEnhanceEnabled = isPeopleEnhanceEnabled;

    }

    /**
     * Takes the corners and derives the box from them. x and y come from the left-top point, width
     * is right-top X minus left-top X, and height is left-bottom Y minus left-top Y. For corners
     * (10,20), (110,20), (110,70), (10,70) that gives width 100 and height 50. The right-bottom
     * point is stored as given and takes no part in the box.
     */
    public VMSSDKSmartDetectRegionInfo(int leftTopX, int leftTopY,
                                       int rightTopX, int rightTopY,
                                       int rightBottomX, int rightBottomY,
                                       int leftBottomX, int leftBottomY,
                                       int iSensitivity, int iThreshold, int iOccupyArea,
                                       String stPos_Ptz_pan, String stPos_Ptz_tilt, String stPos_Ptz_zoom, boolean isPeopleEnhanceEnabled,
                                       boolean isVehicleEnabled) {
        this.mLeftTopX = leftTopX;
        this.mLeftTopY = leftTopY;
        this.mRightTopX = rightTopX;
        this.mRightTopY = rightTopY;
        this.mRightBottomX = rightBottomX;
        this.mRightBottomY = rightBottomY;
        this.mLeftBottomX = leftBottomX;
        this.mLeftBottomY = leftBottomY;
        this.mPeopleEnhanceEnabled = isPeopleEnhanceEnabled;

        this.mXCoor = leftTopX;
        this.mYCoor = leftTopY;
        this.mWidth = rightTopX - leftTopX;
        this.mHeight = leftBottomY - leftTopY;
        this.mSensitivity = iSensitivity;
        this.mThreshold = iThreshold;
        this.mPercentage = iOccupyArea;
        this.mPositionPan = stPos_Ptz_pan;
        this.mPositionTilt = stPos_Ptz_tilt;
        this.mPositionZoom = stPos_Ptz_zoom;
        this.mVehicleEnabled = isVehicleEnabled;

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing the order on one side
     * alone shifts every later value. Each boolean travels as one byte, and any nonzero byte means
     * true.
     */
    public VMSSDKSmartDetectRegionInfo(Parcel in) {
        this.mXCoor = in.readInt();
        this.mYCoor = in.readInt();
        this.mWidth = in.readInt();
        this.mHeight = in.readInt();
        this.mPeopleEnhanceEnabled = in.readByte() != 0;
        this.mLeftTopX = in.readInt();
        this.mLeftTopY = in.readInt();
        this.mRightTopX = in.readInt();
        this.mRightTopY = in.readInt();
        this.mRightBottomX = in.readInt();
        this.mRightBottomY = in.readInt();
        this.mLeftBottomX = in.readInt();
        this.mLeftBottomY = in.readInt();
        this.mVehicleEnabled = in.readByte() != 0;
        this.mSensitivity = in.readInt();
        this.mThreshold = in.readInt();
        this.mPercentage = in.readInt();
        this.mPositionPan = in.readString();
        this.mPositionTilt = in.readString();
        this.mPositionZoom = in.readString();
    }

    public int getXCoor() {
        return mXCoor;
    }

    public int getYCoor() {
        return mYCoor;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    /**
     * Returns the same field as ismPeopleEnhanceEnabled.
     */
    public boolean isPeopleEnhanceEnabled() {
        return mPeopleEnhanceEnabled;
    }

    public int getmLeftBottomX() {
        return mLeftBottomX;
    }

    public int getmLeftBottomY() {
        return mLeftBottomY;
    }

    public int getmLeftTopX() {
        return mLeftTopX;
    }

    public int getmRightBottomX() {
        return mRightBottomX;
    }

    public int getmLeftTopY() {
        return mLeftTopY;
    }

    public int getmRightBottomY() {
        return mRightBottomY;
    }

    public int getmRightTopX() {
        return mRightTopX;
    }

    public int getmRightTopY() {
        return mRightTopY;
    }

    public String getmPositionZoom() {
        return mPositionZoom;
    }

    public String getmPositionTilt() {
        return mPositionTilt;
    }

    public String getmPositionPan() {
        return mPositionPan;
    }

    public int getmSensitivity() {
        return mSensitivity;
    }

    public int getmPercentage() {
        return mPercentage;
    }

    public int getmThreshold() {
        return mThreshold;
    }

    public boolean ismVehicleEnabled() {
        return mVehicleEnabled;
    }

    public boolean ismPeopleEnhanceEnabled() {
        return mPeopleEnhanceEnabled;
    }

    /**
     * The setters change only detection options; corners and box keep the values set at
     * construction.
     */
    public void setmSensitivity(int mSensitivity) {
        this.mSensitivity = mSensitivity;
    }

    public void setmVehicleEnabled(boolean mVehicleEnabled) {
        this.mVehicleEnabled = mVehicleEnabled;
    }

    public void setmPeopleEnhanceEnabled(boolean mPeopleEnhanceEnabled) {
        this.mPeopleEnhanceEnabled = mPeopleEnhanceEnabled;
    }

    public void setmPositionZoom(String mPositionZoom) {
        this.mPositionZoom = mPositionZoom;
    }

    public void setmPositionTilt(String mPositionTilt) {
        this.mPositionTilt = mPositionTilt;
    }

    public void setmPositionPan(String mPositionPan) {
        this.mPositionPan = mPositionPan;
    }

    public void setmPercentage(int mPercentage) {
        this.mPercentage = mPercentage;
    }

    public void setmThreshold(int mThreshold) {
        this.mThreshold = mThreshold;
    }

    /**
     * Returning 0 declares that the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order: box, people flag, four corners, vehicle flag, sensitivity, threshold,
     * percentage, then pan, tilt and zoom strings. The flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(mXCoor);
        parcel.writeInt(mYCoor);
        parcel.writeInt(mWidth);
        parcel.writeInt(mHeight);
        parcel.writeByte((byte) (mPeopleEnhanceEnabled ? 1 : 0));
        parcel.writeInt(mLeftTopX);
        parcel.writeInt(mLeftTopY);
        parcel.writeInt(mRightTopX);
        parcel.writeInt(mRightTopY);
        parcel.writeInt(mRightBottomX);
        parcel.writeInt(mRightBottomY);
        parcel.writeInt(mLeftBottomX);
        parcel.writeInt(mLeftBottomY);
        parcel.writeByte((byte) (mVehicleEnabled ? 1 : 0));
        parcel.writeInt(mSensitivity);
        parcel.writeInt(mThreshold);
        parcel.writeInt(mPercentage);
        parcel.writeString(mPositionPan);
        parcel.writeString(mPositionTilt);
        parcel.writeString(mPositionZoom);
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel. It delegates
     * to the Parcel constructor, and newArray only sizes an empty array.
     */
    public static final Parcelable.Creator<VMSSDKSmartDetectRegionInfo> CREATOR = new Creator<VMSSDKSmartDetectRegionInfo>() {

        @Override
        public VMSSDKSmartDetectRegionInfo createFromParcel(Parcel in) {
            return new VMSSDKSmartDetectRegionInfo(in);
        }

        @Override
        public VMSSDKSmartDetectRegionInfo[] newArray(int size) {
            return new VMSSDKSmartDetectRegionInfo[size];
        }
    };
}
