/*
 * Holds pan, tilt and zoom position ranges, each a float array read by its first two entries, and
 * decides from them whether the device can move or zoom. A range counts as present when it has at
 * least two entries and either of the first two is nonzero.
 */
package com.jaltatia.vmsopensdk.bean;

/**
 * <P>
 * Description:VMS设备PTZ能力特征集信息<br>
 * </p>
 */

public class VMSPTZCapability {
    private float[] mPositionPanRange;
    private float[] mPositionTiltRange;
    private float[] mPositionZoomRange;

    public VMSPTZCapability(float[] positionPanRange, float[] positionTiltRange, float[] positionZoomRange) {
        this.mPositionPanRange = positionPanRange;
        this.mPositionTiltRange = positionTiltRange;
        this.mPositionZoomRange = positionZoomRange;
    }

    public boolean isSupportMotorByPtzCapability() {
        // Checked first so the indexing below stays in bounds; the arrays must be non-null, or
        // reading length throws NullPointerException.
        if (mPositionPanRange.length < 2 || mPositionTiltRange.length < 2)
            return false;
        // Pan {0, 0} with tilt {-1, 1} returns true, all four zero returns false, and entries past
        // index 1 are ignored.
        return mPositionPanRange[0] != 0.0f
                || mPositionPanRange[1] != 0.0f
                || mPositionTiltRange[0] != 0.0f
                || mPositionTiltRange[1] != 0.0f;
    }

    public boolean isSupportPTZZoom() {
        if (mPositionZoomRange.length < 2)
            return false;
        // Zoom {0, 0} means no zoom, while {1, 4} returns true.
        return mPositionZoomRange[0] != 0.0f
                || mPositionZoomRange[1] != 0.0f;
    }

    /**
     * Returns the stored array itself, so changes made by the caller alter this object's ranges.
     */
    public float[] getPositionPanRange() {
        return mPositionPanRange;
    }

    public float[] getPositionTiltRange() {
        return mPositionTiltRange;
    }

    public float[] getPositionZoomRange() {
        return mPositionZoomRange;
    }

    public void setPositionPanRange(float[] positionPanRange) {
        this.mPositionPanRange = positionPanRange;
    }

    public void setPositionTiltRange(float[] positionTiltRange) {
        this.mPositionTiltRange = positionTiltRange;
    }

    public void setPositionZoomRange(float[] positionZoomRange) {
        this.mPositionZoomRange = positionZoomRange;
    }
}
