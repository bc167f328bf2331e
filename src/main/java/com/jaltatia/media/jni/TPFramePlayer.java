/*
 * Pairs a native frame player, created from a TPFramePlayerConfigParam and held as a long handle,
 * with a TPTextureGLRenderView that shows its frames. The constructor builds the view first and
 * then the native player. play, stop, pause and resume pass the handle straight to native methods.
 * onFrameDisplay draws each frame on the view and onStatusChanged passes status to the registered
 * listener. release tears down both sides and clears the handle, the view can be dropped alone and
 * lazily rebuilt through getView, and the two image methods return lists of byte arrays produced
 * natively.
 */
package com.jaltatia.media.jni;

import android.content.Context;
import android.view.View;

import com.jaltatia.foundation.TPLog;
import com.jaltatia.media.TPTextureGLRenderView;
import com.jaltatia.media.common.TPPlayerCommon;

import java.util.ArrayList;

/**
 * 与jni交互的帧播放器类
 */
public class TPFramePlayer {

    public static final String                    TAG                   = TPFramePlayer.class.getSimpleName();
    private                 TPTextureGLRenderView mVideoDisplay;

    public static final int TPFRAME_SRC_FMT_TS = 0;
    public static final int TPFRAME_SRC_FMT_CS = 1;

    /**
     * Handle returned by constructNative; release sets it back to 0 and checks for 0, so the
     * native stop and deinit run at most once.
     */
    private long    mNativePointer;
    private Context mContext;

    private StatusChangedListener mStatusChangedListener;

    static {
        // Runs once, when the class is initialized and before any native method here can be
        // called; the C++ runtime loads first and TPMediaKit last.
        System.loadLibrary("c++_shared");
        System.loadLibrary("avutil");
        System.loadLibrary("avcodec");
        System.loadLibrary("swscale");
        System.loadLibrary("swresample");
        System.loadLibrary("TPMediaKit");
    }

    /**
     * Builds the view with FILL scaling and ORIGIN display mode, so frames have a target as soon
     * as the object exists.
     */
    private TPFramePlayer(Context context) {
        mContext = context;

        mVideoDisplay = new TPTextureGLRenderView(mContext);
        mVideoDisplay.setScaleMode(TPPlayerCommon.TPPLAYER_DISPLAY_SCALE_MODE_FILL);
        mVideoDisplay.setDisplayMode(TPPlayerCommon.TPPLAYER_DISPLAY_MODE_ORIGIN);
    }

    public TPFramePlayer(Context context, TPFramePlayerConfigParam configParam) {
        this(context);
        // The native player is built only after the view exists, through the private constructor.
        mNativePointer = constructNative(configParam);
    }

    /**
     * 设置背景视图
     */
    public void setBackground(View view) {
        // The view is null after release or removeVideoDisplay; the background is then silently
        // not set.
        if (mVideoDisplay != null) {
            mVideoDisplay.setBackgroundView(view);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Calling release here is harmless after an explicit release, because the view and the
        // handle are already null and 0 and both branches are skipped.
        this.release();
        super.finalize();
    }

    /**
     * 释放接口<br/>
     * 通知jni层停止播放，清空内存，释放jni层相应的变量<br/>
     * 需要在界面退出前调用
     */
    public void release() {
        if (mVideoDisplay != null) {
            mVideoDisplay.release();
            mVideoDisplay = null;
        }

        // Stop comes before deinit, and the handle is zeroed afterwards so a later release or
        // finalize skips this block.
        if (mNativePointer != 0) {
            stopNative(mNativePointer);
            deInitNative(mNativePointer);
            mNativePointer = 0;
        }
        mStatusChangedListener = null;
    }

    public void play(String uri, int format) {
        playNative(mNativePointer, uri, format);
    }

    public void stop() {
        stopNative(mNativePointer);
    }

    /**
     * Releases only the view; the native player keeps running, and onFrameDisplay returns -1 until
     * getView creates a new view.
     */
    public void removeVideoDisplay() {
        if (mVideoDisplay != null) {
            mVideoDisplay.release();
            mVideoDisplay = null;
        }
    }

    public void pause() {
        pauseNative(mNativePointer);
    }

    public void resume() {
        resumeNative(mNativePointer);
    }

    /**
     * 设置缩放模式及缩放因子
     */
    public void setScaleMode(int scaleMode, float zoomFactor) {
        // Goes through getView, so a removed view is recreated before the mode is applied; the
        // third argument is always 0.
        getView().setScaleMode(scaleMode, zoomFactor, 0);
    }

    /**
     * 获取显示View，用于显示
     */
    public TPTextureGLRenderView getView() {
        // A recreated view uses ASPECT_FIT scaling, unlike the FILL scaling set in the
        // constructor.
        if (mVideoDisplay == null) {
            mVideoDisplay = new TPTextureGLRenderView(mContext);
            mVideoDisplay.setScaleMode(TPPlayerCommon.TPPLAYER_DISPLAY_SCALE_MODE_ASPECT_FIT);
            mVideoDisplay.setDisplayMode(TPPlayerCommon.TPPLAYER_DISPLAY_MODE_ORIGIN);
        }
        return mVideoDisplay;
    }

    /**
     * Returns 0 after drawing the frame, or -1 when there is no view to draw on.
     */
    private int onFrameDisplay(TPAVFrame frame) {
        if (mVideoDisplay != null) {
            mVideoDisplay.renderFrame(frame);
            return 0;
        }

        return -1;
    }

    /**
     * Returns the listener's result, or 0 when no listener is set, for example after release has
     * cleared it.
     */
    private int onStatusChanged(int status, int resultCode) {
        TPLog.d(TAG, "statusChanged status:" + status + ", error:" + resultCode);

        if (mStatusChangedListener != null) {
            return mStatusChangedListener.onStatusChanged(status, resultCode);
        }

        return 0;
    }

    public void setStatusChangedListener(StatusChangedListener listener) {
        mStatusChangedListener = listener;
    }

    /**
     * The count is handed to native unchanged, and the list comes back as the native method builds
     * it.
     */
    public ArrayList<byte[]> getImagesFromTs(int lastFrameNeedCount) {
        return getJpegListFromMemoryNative(mNativePointer, lastFrameNeedCount);
    }

    public ArrayList<byte[]> getImagesFromFile(int jpgStartIndex, String filePath, int count) {
        return getImagesFromFileNative(mNativePointer, jpgStartIndex, filePath, count);
    }

    private native long constructNative(TPFramePlayerConfigParam configParam);

    private native void deInitNative(long pointer);

    private native void playNative(long pointer, String uri, int format);

    private native void stopNative(long pointer);

    private native void pauseNative(long pointer);

    private native void resumeNative(long pointer);

    private native ArrayList<byte[]> getJpegListFromMemoryNative(long pointer, int lastFrameNeedCount);

    private native ArrayList<byte[]> getImagesFromFileNative(long pointer, int jpgStartIndex, String pathString, int count);


    public interface StatusChangedListener {
        int onStatusChanged(int status, int error);
    }


    /**
     * 帧播放器配置参数
     */
    public static class TPFramePlayerConfigParam {
        /**
         * 缩放模式
         */
        public int   mScalingMode;
        /**
         * 视频剪切宽
         */
        public int   mVideoWidth;
        /**
         * 视频剪切高
         */
        public int   mVideoHeight;
        /**
         * 缩放因子
         */
        public float mScaleingFactor;
        /**
         * 帧间隔
         */
        public long  mInterval;

        /**
         * Stores the values as given; the native constructor reads them, and nothing here checks
         * their ranges.
         */
        public TPFramePlayerConfigParam(int scalingMode, int videoWidth, int videoHeight, float scaleingFactor, long interval) {
            mScalingMode = scalingMode;
            mVideoWidth = videoWidth;
            mVideoHeight = videoHeight;
            mScaleingFactor = scaleingFactor;
            mInterval = interval;
        }
    }
}
