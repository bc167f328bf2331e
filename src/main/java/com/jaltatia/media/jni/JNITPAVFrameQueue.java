/*
 * Keeps frames in a fixed ring shared by pointer. Head marks the oldest ready frame and count says
 * how many follow it, so the free slots start at head + count. A producer writes into appendPos(0)
 * and commits the frame with append(). A consumer reads firstReadyFrame() and drops it with
 * advance(), which remembers it as the latest consumed. Every method that touches the ring locks
 * it, and both notify methods signal the one condition mutex set on it.
 */
package com.jaltatia.media.jni;

import com.jaltatia.applibs.util.TPCondMutexJNI;
import com.jaltatia.applibs.util.TPHandles;
import com.jaltatia.media.common.TPAVFrameQueue;

import java.nio.ByteBuffer;

/**
 * A ring of frames shared through its pointer: the producer fills {@code appendPos(0)} and
 * commits it with {@code append()}, the consumer reads ready frames and advances past them.
 */
public class JNITPAVFrameQueue implements TPAVFrameQueue {
    private static final int DEFAULT_SIZE = 8;

    private static class Ring {
        /**
         * Slots are created on first use by at() unless allocAudioBuffers fills them.
         */
        TPAVFrame[] frames = new TPAVFrame[DEFAULT_SIZE];
        int head;
        int count;
        TPAVFrame latestConsumed;
        long condMutex;
    }

    private final long mPointer;
    private final Ring mRing;

    public JNITPAVFrameQueue() {
        mRing = new Ring();
        mPointer = TPHandles.put(mRing);
    }

    /**
     * Looks up a ring registered by the other constructor; the lookup works only while that ring
     * is still held elsewhere.
     */
    public JNITPAVFrameQueue(long pointer) {
        mPointer = pointer;
        mRing = (Ring) TPHandles.get(pointer);
    }

    /** Makes the ring {@code count} frames, each with a 16-bit PCM buffer of {@code samples} x {@code channels}. */
    public void allocAudioBuffers(int count, int samples, int channels) {
        synchronized (mRing) {
            // A count below 1 becomes 1, so the modulo in at() never divides by zero. Each buffer
            // holds 16-bit samples, so 1024 samples on 2 channels gives 4096 bytes.
            mRing.frames = new TPAVFrame[Math.max(count, 1)];
            for (int i = 0; i < mRing.frames.length; i++) {
                mRing.frames[i] = new TPAVFrame();
                mRing.frames[i].audioStream = ByteBuffer.allocateDirect(samples * channels * 2);
            }
            // Any frames queued before are dropped; latestConsumed is kept.
            mRing.head = 0;
            mRing.count = 0;
        }
    }

    private TPAVFrame at(int index) {
        // With 8 slots, head 6 and index 3, this is slot 1, wrapping past the end.
        int slot = (mRing.head + index) % mRing.frames.length;
        if (mRing.frames[slot] == null) {
            mRing.frames[slot] = new TPAVFrame();
        }
        return mRing.frames[slot];
    }

    @Override
    public boolean append() {
        synchronized (mRing) {
            if (mRing.count == mRing.frames.length) {
                return false;
            }
            mRing.count++;
            return true;
        }
    }

    @Override
    public TPAVFrame appendPos(int position) {
        synchronized (mRing) {
            // Past the free slots it returns null: with 8 slots and 7 frames ready, position 0 is
            // the last free slot and position 1 gives null.
            return mRing.count + position < mRing.frames.length ? at(mRing.count + position) : null;
        }
    }

    @Override
    public boolean advance() {
        synchronized (mRing) {
            if (mRing.count == 0) {
                return false;
            }
            mRing.latestConsumed = at(0);
            mRing.head = (mRing.head + 1) % mRing.frames.length;
            mRing.count--;
            return true;
        }
    }

    @Override
    public boolean advanceAfter(TPAVFrame lastFrame) {
        synchronized (mRing) {
            while (mRing.count > 0) {
                TPAVFrame frame = at(0);
                // advance() takes the ring lock again, which Java monitors allow. If lastFrame is
                // never reached, the ring ends up empty and the result is false.
                advance();
                if (frame == lastFrame) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public boolean reset() {
        synchronized (mRing) {
            // Only the indexes are cleared; the frame objects and their buffers stay for reuse.
            mRing.head = 0;
            mRing.count = 0;
            mRing.latestConsumed = null;
            return true;
        }
    }

    @Override
    public int numberFrames() {
        synchronized (mRing) {
            return mRing.count;
        }
    }

    @Override
    public int getSize() {
        synchronized (mRing) {
            return mRing.frames.length;
        }
    }

    @Override
    public TPAVFrame firstFrame() {
        return firstReadyFrame();
    }

    @Override
    public TPAVFrame firstReadyFrame() {
        synchronized (mRing) {
            return mRing.count == 0 ? null : at(0);
        }
    }

    @Override
    public TPAVFrame lastReadyFrame() {
        synchronized (mRing) {
            return mRing.count == 0 ? null : at(mRing.count - 1);
        }
    }

    @Override
    public TPAVFrame latestConsumedFrame() {
        synchronized (mRing) {
            return mRing.latestConsumed;
        }
    }

    @Override
    public void notifyConsumer() {
        signal();
    }

    @Override
    public void notifyProducer() {
        signal();
    }

    private void signal() {
        long condMutex;
        synchronized (mRing) {
            condMutex = mRing.condMutex;
        }
        // Zero means no condition mutex was set, so nothing is signalled.
        if (condMutex != 0) {
            ((TPCondMutexJNI) TPHandles.get(condMutex)).condVarSafeSignal();
        }
    }

    @Override
    public void setCondMutex(long condMutex) {
        synchronized (mRing) {
            mRing.condMutex = condMutex;
        }
    }

    @Override
    public long getNativePointer() {
        return mPointer;
    }
}
