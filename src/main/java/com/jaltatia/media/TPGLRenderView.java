/*
 * GLSurfaceView that draws video frames through a TPGLRenderer only when asked. Producer threads
 * hand in frames and touch or zoom gestures; these calls and the GL thread's surface and draw
 * callbacks serialize on mLock, since they share mFrame, the new-frame flag and the renderer's
 * state. Each change calls requestRender(), and onDrawFrame draws the held frame and queues
 * another pass whenever the renderer asks for one.
 */
package com.jaltatia.media;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.jaltatia.applibs.util.TPByteArray;
import com.jaltatia.media.common.TPGLRenderer;
import com.jaltatia.media.common.TPVideoView;
import com.jaltatia.media.jni.TPAVFrame;
import com.jaltatia.media.jni.TPDisplayInfo;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class TPGLRenderView extends TPVideoView implements GLSurfaceView.Renderer {
    private final static String TAG = "TPGLRenderView";
    /**
     * One frame object is reused for every render; renderFrame refills it in place, so its
     * contents change with each incoming frame.
     */
    private TPAVFrame mFrame;
    private TPGLRenderer mGLRenderer;
    /**
     * Set when a frame arrives and cleared after the next draw, so the renderer can tell a fresh
     * frame from a redraw of the same one.
     */
    private boolean mIsNewFrame;
    private final Object mLock;

    public TPGLRenderView(Context context) {
        super(context);
        // setRenderer must come before setRenderMode, since GLSurfaceView creates its GL thread in
        // setRenderer; with RENDERMODE_WHEN_DIRTY, drawing happens only after requestRender().
        setRenderer(this);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        mFrame = new TPAVFrame();
        mIsNewFrame = false;
        mLock = new Object();
        mGLRenderer = new TPGLRenderer();
    }

    public void renderFrame(TPAVFrame frame) {
        synchronized (mLock) {
            // Done under mLock so the GL thread never draws a frame that is half updated.
            mFrame.RefFrom(frame);
            mIsNewFrame = true;
            requestRender();
        }
    }

    public void setDisplayMode(int mode) {
        synchronized (mLock) {
            // A redraw is requested only when the renderer reports that the mode changed.
            if (mGLRenderer.setDisplayMode(mode)) {
                requestRender();
            }
        }
    }

    public void setDisplayInfo(TPDisplayInfo info) {
        mGLRenderer.setDisplayInfo(info);
    }

    /**
     * Gesture calls always request a redraw and return the renderer's result code unchanged.
     */
    public int singleTouch(int x, int y, int action) {
        synchronized (mLock) {
            int ret = mGLRenderer.singleTouch(x, y, action);
            requestRender();
            return ret;
        }
    }

    public int doubleTouch(int x0, int y0, int x1, int y1, int action) {
        synchronized (mLock) {
            int ret = mGLRenderer.doubleTouch(x0, y0, x1, y1, action);
            requestRender();
            return ret;
        }
    }

    public int cancelZoom() {
        synchronized (mLock) {
            int ret = mGLRenderer.cancelZoom();
            requestRender();
            return ret;
        }
    }

    public int doubleClick(int x, int y) {
        synchronized (mLock) {
            int ret = mGLRenderer.doubleClick(x, y);
            requestRender();
            return ret;
        }
    }

    @Override
    public void setScaleMode(int mode) {
        mGLRenderer.setScaleMode(mode);
    }

    @Override
    public void setScaleMode(int mode, float ratio, int vOffset) {
        mGLRenderer.setScaleMode(mode, ratio, vOffset);
    }

    @Override
    public int getScaleMode() {
        return mGLRenderer.getScaleMode();
    }

    @Override
    public float getDisplayRatio() {
        return mGLRenderer.getDisplayRatio();
    }

    @Override
    public int getVerticalOffset() {
        return mGLRenderer.getVerticalOffset();
    }

    @Override
    public void setVideoBackgroundColor(int bgColor) {
        mGLRenderer.setVideoBackgroundColor(bgColor);
    }

    @Override
    public int getVideoBackgroundColor() {
        return mGLRenderer.getVideoBackgroundColor();
    }

    public int getDisplayMode() {
        return mGLRenderer.getDisplayMode();
    }

    public int getDisplayParamsLength() {
        synchronized (mLock) {
            return mGLRenderer.getDisplayParamsLength();
        }
    }

    public void getDisplayParams(TPByteArray array) {
        synchronized (mLock) {
            mGLRenderer.getDisplayParams(array);
        }
    }

    public void stopAnimation() {
        mGLRenderer.stopAnimation();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        synchronized (mLock) {
            mGLRenderer.onSurfaceCreated();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        synchronized (mLock) {
            mGLRenderer.onSurfaceChanged(width, height);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        synchronized (mLock) {
            // A true result from onDraw queues another pass, which keeps drawing going (for
            // example, an animation) without new frames.
            if (mGLRenderer.onDraw(mFrame, mIsNewFrame)) {
                requestRender();
            }
            if (mIsNewFrame) {
                mIsNewFrame = false;
            }
            // Called on every draw pass, after the frame has been handed to the renderer.
            startDisplay();
        }
    }
}
