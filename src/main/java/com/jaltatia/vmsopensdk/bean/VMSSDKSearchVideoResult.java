/*
 * Holds one recording found by a video search: its time span, file size, where it is stored, and
 * the type codes the device reported. Every field is set once in the constructor and only read
 * afterwards. getVideoType is the only getter that computes its result, translating device codes
 * into SDK codes on each call.
 */
package com.jaltatia.vmsopensdk.bean;

public class VMSSDKSearchVideoResult {
    /**
     * The caller's videoType array is kept as the same reference, so later changes to that array
     * show up in getVideoType.
     */
    public VMSSDKSearchVideoResult(long startTime, long endTime, long size, int[] videoType, int sourceType, String sourceName, String sourceID) {
        this.mStartTime = startTime;
        this.mEndTime = endTime;
        this.mSize = size;
        this.mVideoType = videoType;
        this.mSourceType = sourceType;
        this.mSourceName = sourceName;
        this.mSourceID = sourceID;
    }

    //录像开始时间
    private long mStartTime;

    //录像结束时间
    private long mEndTime;

    //录像文件大小
    private long mSize;

    //设备返回的录像类型
    private int[] mVideoType;

    //录像存放设备类型
    private int mSourceType;

    //录像存放设备名称
    private String mSourceName;

    //录像存放设备id
    private String mSourceID;

    public long getStartTime() {
        return mStartTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public long getSize() {
        return mSize;
    }

    /**
     * Builds a new array of the same length on every call, so the stored codes are never handed
     * out. For example, device codes {1, 33554432, 7} come back as {1, 26, 0}. A null stored array
     * gives null rather than an empty array.
     */
    public int[] getVideoType() {
        if (null == mVideoType) {
            return null;
        }
        // 将设备的录像类型转换为SDK的录像类型，未知类型为0
        int[] videoTypes = new int[mVideoType.length];
        for (int i = 0; i < mVideoType.length; i++) {
            switch (mVideoType[i]) {
                case 1:
                    videoTypes[i] = 1;
                    break;
                case 2:
                    videoTypes[i] = 2;
                    break;
                case 33554432:
                    videoTypes[i] = 26;
                    break;
                default:
                    videoTypes[i] = 0;
                    break;
            }
        }
        return videoTypes;
    }

    public int getSourceType() {
        return mSourceType;
    }

    public String getSourceName() {
        return mSourceName;
    }

    public String getSourceID() {
        return mSourceID;
    }

}
