/*
 * Turns a rectangle given by its top-left corner, width and height into its four corner points,
 * stored clockwise from the top left, plus a people enhancement flag.
 */
package com.jaltatia.vmsopensdk.bean;

/** A line crossing region, the line-crossing twin of {@link VMSSDKSmartDetectRegionInfo}: its four corners. */
public class VMSSDKLineCrossingRegionInfo {
    private final int mLeftTopX;
    private final int mLeftTopY;
    private final int mRightTopX;
    private final int mRightTopY;
    private final int mRightBottomX;
    private final int mRightBottomY;
    private final int mLeftBottomX;
    private final int mLeftBottomY;
    private final boolean mPeopleEnhanceEnabled;

    /**
     * For x 10, y 20, width 100 and height 50, the corners are (10,20), (110,20), (110,70) and
     * (10,70). Sums past Integer.MAX_VALUE wrap to negative values.
     */
    public VMSSDKLineCrossingRegionInfo(int xCoor, int yCoor, int width, int height, boolean isPeopleEnhanceEnabled) {
        mLeftTopX = xCoor;
        mLeftTopY = yCoor;
        mRightTopX = xCoor + width;
        mRightTopY = yCoor;
        mRightBottomX = xCoor + width;
        mRightBottomY = yCoor + height;
        mLeftBottomX = xCoor;
        mLeftBottomY = yCoor + height;
        mPeopleEnhanceEnabled = isPeopleEnhanceEnabled;
    }

    public int getmLeftTopX() {
        return mLeftTopX;
    }

    public int getmLeftTopY() {
        return mLeftTopY;
    }

    public int getmRightTopX() {
        return mRightTopX;
    }

    public int getmRightTopY() {
        return mRightTopY;
    }

    public int getmRightBottomX() {
        return mRightBottomX;
    }

    public int getmRightBottomY() {
        return mRightBottomY;
    }

    public int getmLeftBottomX() {
        return mLeftBottomX;
    }

    public int getmLeftBottomY() {
        return mLeftBottomY;
    }

    public boolean isPeopleEnhanceEnabled() {
        return mPeopleEnhanceEnabled;
    }
}
