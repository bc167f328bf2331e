/*
 * Wraps a ByteBuffer to read and write little-endian numbers and NUL-terminated UTF-8 strings, all
 * moving one shared position; subclasses report the pointer of that position.
 */
package com.jaltatia.applibs.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/** A byte buffer read and written in the native layout: little-endian, strings NUL-terminated. */
public abstract class TPByteArray {
    protected ByteBuffer mBuffer;

    protected TPByteArray(ByteBuffer buffer) {
        // order() sets the byte order on the given buffer itself and returns it, so the caller's
        // buffer becomes little-endian too.
        mBuffer = buffer.order(ByteOrder.LITTLE_ENDIAN);
    }

    /** The pointer to the current position. */
    public abstract long curBufferPos();

    /**
     * Capacity, not the number of bytes written so far.
     */
    public int size() {
        return mBuffer.capacity();
    }

    /** Back to the start, to read what was written. */
    public void flush() {
        // Only the position moves; the limit is left unchanged.
        mBuffer.position(0);
    }

    public void seek(int position) {
        mBuffer.position(position);
    }

    public void advance(int count) {
        mBuffer.position(mBuffer.position() + count);
    }

    public int getInt() {
        return mBuffer.getInt();
    }

    public void putInt(int value) {
        mBuffer.putInt(value);
    }

    public long getLong() {
        return mBuffer.getLong();
    }

    public void putLong(long value) {
        mBuffer.putLong(value);
    }

    public float getFloat() {
        return mBuffer.getFloat();
    }

    public void putFloat(float value) {
        mBuffer.putFloat(value);
    }

    public double getDouble() {
        return mBuffer.getDouble();
    }

    /**
     * Finds the terminator with absolute get(), which leaves the position alone, then reads the
     * text and steps over the NUL. For bytes 'h','i',0 it returns "hi" and the position moves
     * three. With no NUL it reads up to the limit.
     */
    public String getString() {
        int start = mBuffer.position();
        int end = start;
        while (end < mBuffer.limit() && mBuffer.get(end) != 0) {
            end++;
        }
        byte[] bytes = new byte[end - start];
        mBuffer.get(bytes);
        if (mBuffer.hasRemaining()) {
            mBuffer.get();
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public void putString(String value) {
        // Throws BufferOverflowException when the text plus its terminator does not fit in what
        // remains.
        mBuffer.put(value.getBytes(StandardCharsets.UTF_8));
        mBuffer.put((byte) 0);
    }
}
