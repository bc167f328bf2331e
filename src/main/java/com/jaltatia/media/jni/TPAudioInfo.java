/*
 * Mirrors an audio format into a native object created in the constructor. That object gets the
 * same four values right after it is made and is freed on finalization.
 */
package com.jaltatia.media.jni;

public class TPAudioInfo {
    private long mNativePointer;
    private boolean mIsAttached;
    public int codec;
    public int samplingRate;
    public int channels;
    public int bits;

    public TPAudioInfo(int codec, int samplingRate, int channels, int bits) {
        this.codec = codec;
        this.samplingRate = samplingRate;
        this.channels = channels;
        this.bits = bits;
        this.mNativePointer = this.nativeConstruct();
        this.mIsAttached = false;
        this.nativeSetInfo(codec, samplingRate, channels, bits, this.mNativePointer);
    }

    public long getNativePointer() {
        return this.mNativePointer;
    }

    /**
     * The native object is freed only when it is not attached. super.finalize() runs in finally
     * even if the native call throws.
     */
    protected void finalize() throws Throwable {
        try {
            if (!this.mIsAttached) {
                this.nativeFinalize(this.mNativePointer);
            }
        } finally {
            super.finalize();
        }
    }

    private native long nativeConstruct();

    private native void nativeFinalize(long nativePointer);

    private native void nativeSetInfo(int codec, int samplingRate, int channels, int bits, long nativePointer);
}
