package com.jaltatia.applibs.util;

/** A message between the player engine and the render component: an ID, parameters and a data array. */
public interface TPMessage {
    int getID();

    void setID(int id);

    int getParam0();

    void setParam0(int param0);

    int getParam1();

    void setParam1(int param1);

    long getParamL();

    void setParamL(long paramL);

    /** Gives the message a zeroed data array of {@code length} bytes. */
    void setDataLength(int length);

    TPByteArray array();

    void copyFrom(TPMessage message);
}
