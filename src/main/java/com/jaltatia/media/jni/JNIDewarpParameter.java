/*
 * Keeps dewarp values in a 60-byte native array and reads the first two ints back into the
 * inherited fields when they are asked for.
 */
package com.jaltatia.media.jni;

import com.jaltatia.applibs.util.TPByteArrayJNI;
import com.jaltatia.media.common.DewarpParameter;

/** A {@link DewarpParameter} whose values live in native memory (two ints, then thirteen floats). */
public class JNIDewarpParameter extends DewarpParameter {
    private final TPByteArrayJNI mData = new TPByteArrayJNI(nativeObjectSize());

    public static int nativeObjectSize() {
        // 8 bytes for the two ints plus 52 for the thirteen floats.
        return 2 * 4 + 13 * 4;
    }

    public long getNativePointer() {
        return mData.getBufferPointer();
    }

    public int getWidthPre() {
        // Seeks first because the array's position is shared and moves with every read.
        mData.seek(0);
        widthPre = mData.getInt();
        return widthPre;
    }

    public int getHeightPre() {
        mData.seek(4);
        heightPre = mData.getInt();
        return heightPre;
    }
}
