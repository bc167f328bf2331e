package com.jaltatia.media.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.jaltatia.applibs.util.TPByteArrayJNI;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A TextureView with its own render thread, like GLSurfaceView: the renderer draws on that
 * thread when asked, once the view has a size (its surface). A drawn frame that is to be swapped
 * is read back through the snapshot listener and posted onto the texture.
 */
public class TPTextureVideoView extends TextureView {
    public interface Renderer {
        void onSurfaceCreated();

        void onSurfaceChanged(int width, int height);

        void onDrawFrame();
    }

    public interface SurfaceHolderCallback {
        void surfaceCreated();

        void surfaceChanged();

        void surfaceDestroyed();
    }

    public interface GetSnapshotListener {
        boolean reqGetBitmapOfSnapshot();
    }

    public interface OnVideoAreaListener {
        boolean isInVideoArea(float x, float y);
    }

    protected boolean mSwap;

    private Renderer mRenderer;
    private SurfaceHolderCallback mSurfaceHolderCallback;
    private GetSnapshotListener mGetSnapshotListener;
    private OnVideoAreaListener mOnVideoAreaListener;
    private View mBackgroundView;
    private int mScaleMode;
    private float mDisplayRatio;
    private int mVerticalOffset;
    private int mVideoBackgroundColor = Color.BLACK;
    private volatile boolean mBackgroundColorChanged;
    private volatile boolean mDisplayed;

    /**
     * Every renderer and surface callback runs on the render thread through this queue, in the
     * order queued.
     */
    private final LinkedBlockingQueue<Runnable> mEvents = new LinkedBlockingQueue<>();
    /**
     * At most one draw is queued at a time; further requests are merged into it.
     */
    private final AtomicBoolean mRenderRequested = new AtomicBoolean();
    private Thread mRenderThread;
    /**
     * Read and written only on the render thread.
     */
    private boolean mHasSurface;

    public TPTextureVideoView(Context context) {
        super(context);
    }

    /** Sets the renderer and starts the render thread, as GLSurfaceView does. */
    public void setRenderer(Renderer renderer) {
        mRenderer = renderer;
        start();
    }

    public void setSurfaceHolderCallback(SurfaceHolderCallback callback) {
        mSurfaceHolderCallback = callback;
    }

    public void setGetSnapshotListener(GetSnapshotListener listener) {
        mGetSnapshotListener = listener;
    }

    public void setOnVideoAreaListener(OnVideoAreaListener listener) {
        mOnVideoAreaListener = listener;
    }

    /** The view shown until the first frame is displayed. */
    public void setBackgroundView(View backgroundView) {
        mBackgroundView = backgroundView;
    }

    /** Starts the render thread. */
    public synchronized void start() {
        if (mRenderThread == null) {
            // Only one render thread exists at a time; calling this again before release does
            // nothing.
            mRenderThread = new Thread(this::renderLoop, "TPTextureVideoView");
            mRenderThread.start();
        }
    }

    public synchronized void release() {
        if (mRenderThread != null) {
            // The interrupt ends the loop. The queue is not cleared, so events still in it run
            // after a later start().
            mRenderThread.interrupt();
            mRenderThread = null;
        }
    }

    public void release(ViewGroup viewHolder) {
        release();
        if (viewHolder != null) {
            viewHolder.removeView(this);
        }
    }

    private void renderLoop() {
        try {
            while (!Thread.currentThread().isInterrupted()) {
                mEvents.take().run();
            }
        } catch (InterruptedException e) {
            // released
        }
    }

    /** Runs the event on the render thread. */
    public void queueEvent(Runnable event) {
        mEvents.add(event);
    }

    public void requestRender() {
        if (mRenderRequested.compareAndSet(false, true)) {
            queueEvent(this::draw);
        }
    }

    private void draw() {
        // The flag is cleared before drawing, so a request made during the draw queues another
        // draw instead of being lost.
        mRenderRequested.set(false);
        // Draws asked for before the first size are dropped; onSizeChanged requests one once the
        // surface exists.
        if (!mHasSurface || mRenderer == null) {
            return;
        }
        mRenderer.onDrawFrame();
        // A read-back is requested only when the drawn frame is to be posted and the texture can
        // take it.
        if (mSwap && isAvailable() && mGetSnapshotListener != null) {
            mGetSnapshotListener.reqGetBitmapOfSnapshot();
        }
    }

    @Override
    protected void onSizeChanged(final int width, final int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // A zero or negative size makes no surface.
        if (width <= 0 || height <= 0) {
            return;
        }
        // Queued, so the renderer sees the new size in order with the draws around it.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                // The created callbacks run only for the first size after creation or detach;
                // later sizes only report a change.
                if (!mHasSurface) {
                    mHasSurface = true;
                    if (mSurfaceHolderCallback != null) {
                        mSurfaceHolderCallback.surfaceCreated();
                    }
                    if (mRenderer != null) {
                        mRenderer.onSurfaceCreated();
                    }
                }
                if (mRenderer != null) {
                    mRenderer.onSurfaceChanged(width, height);
                }
                if (mSurfaceHolderCallback != null) {
                    mSurfaceHolderCallback.surfaceChanged();
                }
            }
        });
        // Draws once at the new size right away.
        requestRender();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // back in a window at the size it had: no size change comes, so the surface is made again here
        onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
    }

    @Override
    protected void onDetachedFromWindow() {
        // Queued behind the pending events, so draws already queued still run first; draws after
        // it return early.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mHasSurface = false;
                if (mSurfaceHolderCallback != null) {
                    mSurfaceHolderCallback.surfaceDestroyed();
                }
            }
        });
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Once a frame is shown, a touch that starts outside the video area is not taken, so the
        // views beneath can get it. Before that, every touch passes.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && mDisplayed && mOnVideoAreaListener != null
                && !mOnVideoAreaListener.isInVideoArea(event.getX(), event.getY())) {
            return false;
        }
        return super.dispatchTouchEvent(event);
    }

    /** Whether the frame drawn last is to be posted. */
    public void setSwap(boolean swap) {
        mSwap = swap;
    }

    /** Called once a frame is drawn: the background view gives way to the video. */
    public void startDisplay() {
        // The background view is hidden only once, on the first displayed frame.
        if (!mDisplayed) {
            mDisplayed = true;
            // The posted task uses the view set at this moment, even if setBackgroundView is
            // called later.
            final View backgroundView = mBackgroundView;
            if (backgroundView != null) {
                // post runs the visibility change on the view's UI thread, whatever thread calls
                // this.
                backgroundView.post(new Runnable() {
                    @Override
                    public void run() {
                        backgroundView.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    /** The drawn frame, upright; posted onto the texture. */
    public void onGetBitmapOfSnapshot(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        Canvas canvas = lockCanvas();
        if (canvas != null) {
            // The bitmap is stretched to the whole view, whatever its own size.
            canvas.drawBitmap(bitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
            unlockCanvasAndPost(canvas);
        }
        // The bitmap is recycled here even when no canvas was available, so callers must not use
        // it afterwards.
        bitmap.recycle();
    }

    /** The renderer's display parameters, as asked for by the player; nothing here keeps them. */
    public void onGetDisplayParams(TPByteArrayJNI displayParams) {
    }

    /** The part of the picture in view after a zoom; nothing here uses it. */
    public void onGetDisplayParams(float startV, float endV, float startU, float endU) {
    }

    /**
     * Only stored here; nothing in this class passes the scale settings to the renderer.
     */
    public void setScaleMode(int scaleMode) {
        mScaleMode = scaleMode;
    }

    public void setScaleMode(int scaleMode, float displayRatio, int verticalOffset) {
        mScaleMode = scaleMode;
        mDisplayRatio = displayRatio;
        mVerticalOffset = verticalOffset;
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
        mVideoBackgroundColor = color;
        // The flag stays set until cleared through setIsBackgroundColorChanged.
        mBackgroundColorChanged = true;
        requestRender();
    }

    public int getVideoBackgroundColor() {
        return mVideoBackgroundColor;
    }

    public boolean isBackgroundColorChanged() {
        return mBackgroundColorChanged;
    }

    public void setIsBackgroundColorChanged(boolean changed) {
        mBackgroundColorChanged = changed;
    }
}
