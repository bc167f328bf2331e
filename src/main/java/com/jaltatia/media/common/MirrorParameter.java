/*
 * Holds vertical and horizontal mirror flags, both false by default.
 */
package com.jaltatia.media.common;

/** @hide */
public class MirrorParameter {
    public boolean verticalValue;
    public boolean horizontalValue;

    public MirrorParameter() {
        verticalValue = false;
        horizontalValue = false;
    }

    public MirrorParameter(boolean vVal, boolean hVal) {
        verticalValue = vVal;
        horizontalValue = hVal;
    }

    /**
     * Copies both flags from para and returns true only if either one differed; for example
     * (false,false) updated with (true,false) returns true, and the same values again return
     * false.
     */
    public boolean updateParameter(MirrorParameter para) {
        boolean ret = (verticalValue != para.verticalValue || horizontalValue != para.horizontalValue);
        verticalValue = para.verticalValue;
        horizontalValue = para.horizontalValue;
        return ret;
    }
}
