package com.jaltatia.media.jni;

import com.jaltatia.applibs.util.TPByteArrayJNI;

/** Display information (lens and mounting data) handed to the renderer as bytes. */
public class TPDisplayInfo {
    private final TPByteArrayJNI mData;

    public TPDisplayInfo(TPByteArrayJNI data) {
        mData = data;
    }

    public long getNativePointer() {
        return mData.getBufferPointer();
    }

    public int getNativeLength() {
        return mData.size();
    }
}
