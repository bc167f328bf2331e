package com.jaltatia.applibs.util;

import java.nio.ByteBuffer;

/** A {@link TPByteArray} in "native" memory: it has a pointer that other arrays and the native side copy from and to. */
public class TPByteArrayJNI extends TPByteArray {
    private final long mPointer;

    public TPByteArrayJNI(int size) {
        super(ByteBuffer.allocate(size));
        mPointer = TPHandles.put(this);
    }

    /** Wraps the {@code size} bytes at {@code pointer}. */
    public TPByteArrayJNI(long pointer, int size) {
        super(memory(pointer, size));
        mPointer = pointer;
    }

    public long getBufferPointer() {
        return mPointer;
    }

    @Override
    public long curBufferPos() {
        return mPointer + mBuffer.position();
    }

    /** Copies {@code length} bytes from the current position to {@code pointer}. */
    public void getObject(long pointer, int length) {
        byte[] bytes = new byte[length];
        mBuffer.get(bytes);
        memory(pointer, length).put(bytes);
    }

    /** Copies {@code length} bytes from {@code pointer} to the current position. */
    public void putObject(long pointer, int length) {
        byte[] bytes = new byte[length];
        memory(pointer, length).get(bytes);
        mBuffer.put(bytes);
    }

    /** Replaces the content, as a message does when it takes another message's data. */
    void set(byte[] bytes) {
        mBuffer = ByteBuffer.wrap(bytes).order(mBuffer.order());
    }

    byte[] bytes() {
        byte[] bytes = new byte[mBuffer.capacity()];
        ByteBuffer all = mBuffer.duplicate();
        all.clear();
        all.get(bytes);
        return bytes;
    }

    private static ByteBuffer memory(long pointer, int size) {
        TPByteArray owner = (TPByteArray) TPHandles.get(pointer);
        ByteBuffer buffer = owner.mBuffer.duplicate();
        buffer.clear();
        buffer.position(TPHandles.offset(pointer));
        buffer.limit(TPHandles.offset(pointer) + size);
        return buffer.slice();
    }
}
