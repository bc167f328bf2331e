/*
 * Holds a video codec id, width and height and mirrors them into a native object created in each
 * constructor, whose pointer callers can hand to native code.
 */
package com.jaltatia.media.jni;

public class TPVideoInfo {
    private long mNativePointer;
    private boolean mIsAttached;
    public int codec;
    public int width;
    public int height;

    public TPVideoInfo(int codec, int width, int height) {
        this.codec = codec;
        this.width = width;
        this.height = height;
        this.mNativePointer = this.nativeConstruct();
        this.mIsAttached = false;
        // Only the three-argument constructor pushes the values into the native object; the
        // no-argument one leaves it unset until SyncToNative is called.
        this.nativeSetInfo(codec, width, height, this.mNativePointer);
    }

    public TPVideoInfo() {
        this.mNativePointer = this.nativeConstruct();
        this.mIsAttached = false;
    }

    public long getNativePointer() {
        return this.mNativePointer;
    }

    /**
     * Public fields can be edited freely, but the native copy only changes when this is called
     * afterwards.
     */
    public void SyncToNative() {
        this.nativeSetInfo(this.codec, this.width, this.height, this.mNativePointer);
    }

    protected void finalize() throws Throwable {
        try {
            // The native object is freed only while it is not marked as attached.
            if(!this.mIsAttached) {
                this.nativeFinalize(this.mNativePointer);
            }
        } finally {
            super.finalize();
        }

    }

    private native long nativeConstruct();

    private native void nativeFinalize(long nativePointer);

    private native void nativeSetInfo(int codec, int width, int height, long nativePointer);
}
