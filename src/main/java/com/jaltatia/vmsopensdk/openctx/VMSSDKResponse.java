/*
 * Immutable carrier for one asynchronous answer. It pairs the request ID, which ties the answer to
 * its call, with an error code and a payload of the listener's type, all set once.
 */
package com.jaltatia.vmsopensdk.openctx;

public class VMSSDKResponse<T> {
    private final int mReqID;
    private final int mErrCode;
    private final T mData;

    public VMSSDKResponse(int reqID, int errCode, T data) {
        mReqID = reqID;
        mErrCode = errCode;
        mData = data;
    }

    /** The ID the request call returned. */
    public int getReqID() {
        return mReqID;
    }

    /** 0 on success. */
    public int getErrCode() {
        return mErrCode;
    }

    public T getData() {
        return mData;
    }
}
