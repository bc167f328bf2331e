package com.jaltatia.media.jni;

import com.jaltatia.applibs.util.TPHandles;

import java.nio.ByteBuffer;

/**
 * An audio or video frame. Video: {@code format} 10 (I420) or 11 (NV12), planes in {@code videoStream}.
 * Audio: format 20 (PCM), samples in {@code audioStream}.
 */
public class TPAVFrame {
    public int format;
    public int width;
    public int height;
    public int linesize;
    public long pts;
    public long utc;
    public long time;
    public int timeScale;
    public int ptsTimeScale;
    public int samplingFrequency;
    public int numberOfBits;
    public int numberOfChannels;
    public int numberSamples;
    public ByteBuffer videoStream;
    public ByteBuffer audioStream;

    private long mNativePointer;

    /** Takes the other frame's values and shares its data. */
    public void RefFrom(TPAVFrame frame) {
        format = frame.format;
        width = frame.width;
        height = frame.height;
        linesize = frame.linesize;
        pts = frame.pts;
        utc = frame.utc;
        time = frame.time;
        timeScale = frame.timeScale;
        ptsTimeScale = frame.ptsTimeScale;
        samplingFrequency = frame.samplingFrequency;
        numberOfBits = frame.numberOfBits;
        numberOfChannels = frame.numberOfChannels;
        numberSamples = frame.numberSamples;
        videoStream = frame.videoStream;
        audioStream = frame.audioStream;
    }

    /** Publishes what was written: the audio data is the first {@code linesize} bytes. */
    public void syncToNative() {
        if (audioStream != null) {
            audioStream.position(0);
            audioStream.limit(Math.min(linesize, audioStream.capacity()));
        }
    }

    /** Makes the data readable from its start. */
    public void syncFromNative() {
        if (videoStream != null) {
            videoStream.rewind();
        }
        if (audioStream != null) {
            audioStream.rewind();
        }
    }

    public long getNativeAVFramePointer() {
        if (mNativePointer == 0) {
            mNativePointer = TPHandles.put(this);
        }
        return mNativePointer;
    }
}
