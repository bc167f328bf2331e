package com.jaltatia.vmsopensdk.openctx;

/** Answer of an asynchronous request, called on the SDK's own thread. */
public interface VMSReqListener<T> {
    int callBack(VMSSDKResponse<T> response);
}
