/*
 * Keeps a message's ID and three parameters in fields and its data in a TPByteArrayJNI whose
 * pointer stays the same while its contents are replaced.
 */
package com.jaltatia.applibs.util;

public class TPMessageJNI implements TPMessage {
    private int mID;
    private int mParam0;
    private int mParam1;
    private long mParamL;
    /**
     * Starts with zero bytes; setDataLength or copyFrom give it content.
     */
    private final TPByteArrayJNI mData = new TPByteArrayJNI(0);

    @Override
    public int getID() {
        return mID;
    }

    @Override
    public void setID(int id) {
        mID = id;
    }

    @Override
    public int getParam0() {
        return mParam0;
    }

    @Override
    public void setParam0(int param0) {
        mParam0 = param0;
    }

    @Override
    public int getParam1() {
        return mParam1;
    }

    @Override
    public void setParam1(int param1) {
        mParam1 = param1;
    }

    @Override
    public long getParamL() {
        return mParamL;
    }

    @Override
    public void setParamL(long paramL) {
        mParamL = paramL;
    }

    @Override
    public void setDataLength(int length) {
        mData.set(new byte[length]);
    }

    @Override
    public TPByteArray array() {
        return mData;
    }

    @Override
    public void copyFrom(TPMessage message) {
        // Works only with another TPMessageJNI; any other TPMessage fails this cast. The data is
        // copied in full, so the two messages share no bytes and this one reads from position
        // zero.
        TPMessageJNI other = (TPMessageJNI) message;
        mID = other.mID;
        mParam0 = other.mParam0;
        mParam1 = other.mParam1;
        mParamL = other.mParamL;
        mData.set(other.mData.bytes());
    }
}
