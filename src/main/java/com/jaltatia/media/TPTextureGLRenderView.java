/*
 * Keeps the latest decoded frame and a TPGLRenderer, and sits between callers and the view's
 * render thread. Producers hand in frames through renderFrame, and gestures or display changes
 * through the touch and display-mode methods; each one updates state and asks the view to redraw.
 * The render callbacks then pass the held frame to the renderer. The frame, the new-frame flag and
 * the renderer's draw, surface and gesture calls all share mLock, so a frame cannot be replaced
 * while it is being drawn.
 */
package com.jaltatia.media;

import android.content.Context;

import com.jaltatia.applibs.util.TPByteArray;
import com.jaltatia.media.common.TPGLRenderer;
import com.jaltatia.media.common.TPTextureVideoView;
import com.jaltatia.media.jni.TPAVFrame;
import com.jaltatia.media.jni.TPDisplayInfo;

/**
 * 将 OpenGL ES 呈现到 TextureView 的 TPTextureVideoView。
 * 该类允许为 TextureVideoView 设置 Renderer 对象，
 * 子线程调用onSurfaceCreated()、onSurfaceChanged()和onDrawFrame()，
 * 可以在这些方法中编写渲染代码。
 */

public class TPTextureGLRenderView extends TPTextureVideoView implements TPTextureVideoView.Renderer {

    private static final String TAG = "TPTextureGLRenderView";

    /**
     * One frame object reused for the view's whole life; renderFrame loads each incoming frame
     * into it with RefFrom instead of storing the caller's reference.
     */
    private TPAVFrame mFrame;
    /**
     * True from renderFrame until the next onDrawFrame, and tells the renderer whether mFrame
     * changed since the last draw.
     */
    private boolean mIsNewFrame;
    private final Object mLock;
    private TPGLRenderer mGLRenderer;

    /**
     * 创建TPTextureGLRenderView。
     */
    public TPTextureGLRenderView(Context context) {
        super(context);
        // The view itself receives the surface and draw callbacks, so they reach mGLRenderer.
        setRenderer(this);
        mFrame = new TPAVFrame();
        mIsNewFrame = false;
        mLock = new Object();
        mGLRenderer = new TPGLRenderer();
        mSwap = true;
    }

    public void renderFrame(TPAVFrame frame) {
        // Replacing the frame under mLock keeps onDrawFrame from drawing a half-updated frame, and
        // the redraw is requested in the same locked section.
        synchronized(mLock) {
            mFrame.RefFrom(frame);
            mIsNewFrame = true;
            requestRender();
        }
    }

    public void setDisplayMode(int displayMode) {
        synchronized(mLock) {
            // A redraw is requested only when the renderer reports that the mode actually changed.
            if (mGLRenderer.setDisplayMode(displayMode))
                requestRender();
        }
    }

    public void setDisplayInfo(TPDisplayInfo info) {
        mGLRenderer.setDisplayInfo(info);
    }

    public int singleTouch(int x, int y, int action) {
        // Forwards the touch to the renderer and requests a redraw whatever code comes back;
        // doubleTouch, cancelZoom and doubleClick follow the same pattern.
        synchronized(mLock) {
            int ret = mGLRenderer.singleTouch(x, y, action);
            requestRender();
            return ret;
        }
    }

    public int doubleTouch(int x0, int y0, int x1, int y1, int action) {
        synchronized(mLock) {
            int ret = mGLRenderer.doubleTouch(x0, y0, x1, y1, action);
            requestRender();
            return ret;
        }
    }

    public int cancelZoom() {
        synchronized(mLock) {
            int ret = mGLRenderer.cancelZoom();
            requestRender();
            return ret;
        }
    }

    public int doubleClick(int x, int y) {
        synchronized(mLock) {
            int ret = mGLRenderer.doubleClick(x, y);
            requestRender();
            return ret;
        }
    }

    @Override
    public void setScaleMode(int scaleMode) {
        mGLRenderer.setScaleMode(scaleMode);
    }

    @Override
    public void setScaleMode(int scaleMode, float ratio, int verticalOffset) {
        mGLRenderer.setScaleMode(scaleMode, ratio, verticalOffset);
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
    public void setVideoBackgroundColor(int color) {
        mGLRenderer.setVideoBackgroundColor(color);
    }

    @Override
    public int getVideoBackgroundColor() {
        return mGLRenderer.getVideoBackgroundColor();
    }

    public int getDisplayMode() {
        return mGLRenderer.getDisplayMode();
    }

    /**
     * 获取当前显示方式的显示参数长度。
     */
    public int getDisplayParamsLength() {
        synchronized(mLock) {
            return mGLRenderer.getDisplayParamsLength();
        }
    }

    /**
     * 获取当前显示方式的显示参数。在调用此方法获取参数前，先调用 getDisplayParamsLength() 方法获取当前显示方式的参数长度。
     */
    public void getDisplayParams(TPByteArray params) {
        synchronized(mLock) {
            mGLRenderer.getDisplayParams(params);
        }
    }

    public void stopAnimation() {
        mGLRenderer.stopAnimation();
    }

    @Override
    public void onSurfaceCreated() {
        synchronized(mLock) {
            mGLRenderer.onSurfaceCreated();
        }
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        synchronized(mLock) {
            mGLRenderer.onSurfaceChanged(width, height);
        }
    }

    @Override
    public void onDrawFrame() {
        synchronized(mLock) {
            // onDraw receives the new-frame flag, and a true result schedules another pass, so
            // drawing continues even when no new frame has arrived.
            if (mGLRenderer.onDraw(mFrame, mIsNewFrame)) {
                requestRender();
            }
            // Cleared after the draw so the next pass, such as one scheduled above, sees the same
            // frame as not new.
            if (mIsNewFrame) {
                mIsNewFrame = false;
            }
            // startDisplay runs after every draw pass, still inside mLock.
            startDisplay();
        }
    }
}
