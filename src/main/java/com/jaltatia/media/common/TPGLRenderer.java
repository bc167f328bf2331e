/*
 * Keeps the view settings (scale mode, display ratio, vertical offset, background colour, display
 * mode) and applies them to a JNIGLProgram. onDraw creates that program from the first frame that
 * has video data, and creates it again whenever the frame format changes. The setters store their
 * values even while there is no program, and onDraw applies them again after a rebuild.
 * onSurfaceChanged records the surface size, which the touch methods use to turn view pixels into
 * vertex coordinates from -1 to 1. Every touch method returns 0 while there is no program.
 */
package com.jaltatia.media.common;


import android.graphics.Color;

import com.jaltatia.applibs.util.TPByteArray;
import com.jaltatia.media.jni.JNIGLProgram;
import com.jaltatia.media.jni.JNIShaderBuildOption;
import com.jaltatia.media.jni.TPAVFrame;
import com.jaltatia.media.jni.TPDisplayInfo;

/**
 * The renderer of the frame-player views: draws the given frame with a {@link JNIGLProgram}
 * made for the frame's format, and passes the view's touches (in pixels) to it.
 */
public class TPGLRenderer {
    private JNIGLProgram mProgram;
    /**
     * Format the current program was made for; -1 until the first program exists.
     */
    private int mFormat = -1;
    private int mWidth;
    private int mHeight;
    private int mScaleMode;
    private float mDisplayRatio;
    private int mVerticalOffset;
    private int mBackgroundColor = Color.BLACK;
    private int mDisplayMode;
    /**
     * Set by a display-mode change or a new program; onDraw then rebuilds the program with the
     * current display mode and clears the flag.
     */
    private boolean mRebuild;

    /** Returns whether the mode changed. */
    public boolean setDisplayMode(int displayMode) {
        boolean changed = displayMode != mDisplayMode;
        mDisplayMode = displayMode;
        // OR keeps a pending rebuild pending even if the mode is set back before the next draw.
        mRebuild |= changed;
        return changed;
    }

    public int getDisplayMode() {
        return mDisplayMode;
    }

    public void setDisplayInfo(TPDisplayInfo displayInfo) {
        // lens data for dewarping, which the program does not do
    }

    public int singleTouch(int x, int y, int action) {
        return mProgram == null ? 0 : mProgram.singleTouch(action, toX(x), toY(y), 0);
    }

    public int doubleTouch(int x0, int y0, int x1, int y1, int action) {
        return mProgram == null ? 0 : mProgram.doubleTouch(action, toX(x0), toY(y0), toX(x1), toY(y1));
    }

    public int doubleClick(int x, int y) {
        return mProgram == null ? 0 : mProgram.doubleClick(toX(x), toY(y), TPPlayerCommon.TPPLAYER_DISPLAY_ZOOM_FINAL_TYPE_DEFAULT);
    }

    public int cancelZoom() {
        if (mProgram != null) {
            mProgram.cancelZoom();
        }
        return 0;
    }

    public void stopAnimation() {
        if (mProgram != null) {
            mProgram.cancelTransition();
        }
    }

    private float toX(int x) {
        // Maps 0..width to -1..1, e.g. width 800, x 200 gives (400 - 800) / 800 = -0.5.
        return (2f * x - mWidth) / mWidth;
    }

    private float toY(int y) {
        // Vertex y grows upward while view y grows downward, e.g. height 600, y 150 gives (600 -
        // 300) / 600 = 0.5.
        return (mHeight - 2f * y) / mHeight;
    }

    public void setScaleMode(int scaleMode) {
        setScaleMode(scaleMode, mDisplayRatio, mVerticalOffset);
    }

    public void setScaleMode(int scaleMode, float displayRatio, int verticalOffset) {
        mScaleMode = scaleMode;
        mDisplayRatio = displayRatio;
        mVerticalOffset = verticalOffset;
        if (mProgram != null) {
            // The program takes the offset as a fraction of the surface height (60 px on 600 px
            // gives 0.1); before any surface size is known, 0 is sent.
            mProgram.setScaleMode(scaleMode, displayRatio, mHeight == 0 ? 0 : (float) verticalOffset / mHeight);
        }
    }

    public int getScaleMode() {
        return mScaleMode;
    }

    public float getDisplayRatio() {
        return mDisplayRatio;
    }

    public int getVerticalOffset() {
        return mVerticalOffset;
    }

    public void setVideoBackgroundColor(int color) {
        mBackgroundColor = color;
        if (mProgram != null) {
            mProgram.setBackgroundColor(color);
        }
    }

    public int getVideoBackgroundColor() {
        return mBackgroundColor;
    }

    public int getDisplayParamsLength() {
        return mProgram == null ? 0 : mProgram.getDisplayParamsLength();
    }

    public void getDisplayParams(TPByteArray displayParams) {
        if (mProgram != null) {
            mProgram.getDisplayParams(displayParams);
        }
    }

    public void onSurfaceCreated() {
        if (mProgram != null) {
            mProgram.buildProgram();
        }
    }

    public void onSurfaceChanged(int width, int height) {
        mWidth = width;
        mHeight = height;
        // Static call that sizes the render thread's surface, so it works even before a program
        // exists.
        JNIGLProgram.setViewPort(0, 0, width, height);
    }

    /** Draws the frame, building its picture first if it is new; true while more draws are wanted. */
    public boolean onDraw(TPAVFrame frame, boolean isNewFrame) {
        // Cleared on every call, so a draw with no program still shows the background colour.
        JNIGLProgram.clearColor(mBackgroundColor);
        if (frame.videoStream != null && (mProgram == null || frame.format != mFormat)) {
            mFormat = frame.format;
            // Format 11 gets program type 1, the NV12 layout; every other format gets type 0, the
            // I420 layout.
            mProgram = new JNIGLProgram(frame.format == 11 ? 1 : 0);
            mProgram.setBackgroundColor(mBackgroundColor);
            mRebuild = true;
            // A fresh program has no texture, so the frame is uploaded even if the caller did not
            // mark it new.
            isNewFrame = true;
        }
        if (mProgram == null) {
            return false;
        }
        if (mRebuild) {
            mProgram.buildProgram(new JNIShaderBuildOption(false, false, false, false, 0, mDisplayMode));
            // Sends the stored scale settings, which a newly made program has not received yet.
            setScaleMode(mScaleMode, mDisplayRatio, mVerticalOffset);
            mRebuild = false;
        }
        if (isNewFrame) {
            // Conversion touches every pixel, so it runs only for new frames; otherwise the last
            // texture is drawn again.
            mProgram.buildTextures(frame);
        }
        // drawFrame returns non-zero only while cruising, so true asks for another draw.
        return mProgram.drawFrame() != 0;
    }
}
