package com.jaltatia.media.jni;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.jaltatia.applibs.util.TPByteArrayJNI;
import com.jaltatia.applibs.util.TPMessageQueueJNI;
import com.jaltatia.foundation.TPLog;
import com.jaltatia.media.common.TPGLTouchHandler;
import com.jaltatia.media.common.TPPlayerCommon;
import com.jaltatia.media.common.TPTextureVideoView;
import com.jaltatia.media.rendercomponent.RenderComponent;

import java.io.File;

/**
 * 媒体播放器，封装jni层播放接口
 */
public class TPMediaPlayer implements RenderComponent.OnProgramChangeListener {

    /**
     * Handle from constructNative, passed to every native call; only finalize resets it to 0.
     */
    private long                        mNativePointer;
    public static final String          TAG                            = TPMediaPlayer.class.getSimpleName();
    private static final String         URIPREFIX_FILE                 = "file://";
    private              String         mFileUri;
    private              int            mFormat;
    private              Handler        mMainHandler;
    private              OnVideoChangeListener mVideoViewChangeListener;
    private              RenderComponent       mRenderComponent;
    private              Context               mContext;
    private              OnSingleTapListener   mOnSingleTabListener;
    private              OnDoubleTapListener   mOnDoubleTabListener;
    /**
     * Read on each touch event, so changes take effect at once for views that are already
     * attached.
     */
    private              boolean                  mIfHandleTouchEvent      = true;
    /**
     * Copied into a TPGLTouchHandler only when an OnTouchListener is built, so changing it later
     * does not affect views already added.
     */
    private              boolean                  mAlwaysSendActionDown    = false;
    /**
     * Read on each double tap and passed to doubleClickNative as the zoom target.
     */
    private              int                      mZoomFinalTypeByDoubleClick = TPPlayerCommon.TPPLAYER_DISPLAY_ZOOM_FINAL_TYPE_DEFAULT;
    /**
     * -1 makes init use the file URI; any other value is passed to setDataSourceNative.
     */
    private              long                     mDataSourcePointer;

    static {
        // Same libraries and order as the frame player; loading them again within the same class
        // loader has no effect.
        System.loadLibrary("c++_shared");
        System.loadLibrary("avutil");
        System.loadLibrary("avcodec");
        System.loadLibrary("swscale");
        System.loadLibrary("swresample");
        System.loadLibrary("TPMediaKit");
    }

    /**
     * Builds only the native player; init, the main-thread handler, the context and the listener
     * are not set, so no render component or data source exists.
     */
    public TPMediaPlayer() {
        mNativePointer = constructNative();
    }

    private TPMediaPlayer(OnVideoChangeListener videoViewChangeListener, Context context, String uri, int format,
                          long dataSourcePointer) {
        // Main-thread handler used by onMediaPlayerCallback to deliver listener calls.
        mMainHandler = new Handler(Looper.getMainLooper());
        mVideoViewChangeListener = videoViewChangeListener;
        mDataSourcePointer = dataSourcePointer;
        mContext = context;
        mFormat = format;

        if (uri != null) {
            TPLog.d(TAG, "uri = " + uri);
            mFileUri = URIPREFIX_FILE + uri;

            File fileToCheck = new File(uri);
            TPLog.d(TAG, "fileUri = " + mFileUri + "; isExist: " + fileToCheck.exists());
        }
        // The handle must exist before init, which passes it to every native setup call.
        mNativePointer = constructNative();

        init();
    }

    public TPMediaPlayer(OnVideoChangeListener videoViewChangeListener, Context context, long dataSourcePointer) {
        // A null uri leaves mFileUri null, and the pointer given here is sent to
        // setDataSourceNative unless it is -1.
        this(videoViewChangeListener, context, null, 0, dataSourcePointer);
    }

    public TPMediaPlayer(OnVideoChangeListener videoViewChangeListener, Context context, String uri, int format) {
        // Passing -1 makes init take the URI branch.
        this(videoViewChangeListener, context, uri, format, -1);
    }

    /**
     * 初始化，设置数据源并启动渲染组件
     */
    public void init() {
        // Order: native init, then the source, then the queues; the render adapter is registered
        // before the component thread starts.
        initNative(mNativePointer);

        if (mDataSourcePointer == -1) {
            setUriNative(mNativePointer, mFileUri, mFormat);
        } else {
            setDataSourceNative(mNativePointer, mDataSourcePointer);
        }

        // These four queue handles connect the native player and the RenderComponent in both
        // directions, and each is wrapped in a TPMessageQueueJNI.
        long queueToRC4RE = getMsgQueueToRC4RENative(mNativePointer);
        long queueFromRC4RE = getMsgQueueFromRC4RENative(mNativePointer);
        long queueToRC4PE = getMsgQueueToRC4PENative(mNativePointer);
        long queueFromRC4PE = getMsgQueueFromRC4PENative(mNativePointer);

        // This object is passed in as the program-change listener, so onProgramAdd receives each
        // new video view.
        mRenderComponent = new RenderComponent(
                new TPMessageQueueJNI(queueToRC4RE),
                new TPMessageQueueJNI(queueFromRC4RE),
                new TPMessageQueueJNI(queueToRC4PE),
                new TPMessageQueueJNI(queueFromRC4PE),
                this,
                mContext);
        setRenderAdapterNative(mNativePointer, mRenderComponent.getRenderAdapter());
        mRenderComponent.startThread();
    }

    public void setOnSingleTabListener(OnSingleTapListener listener) {
        mOnSingleTabListener = listener;
    }

    public void setOnDoubleTabListener(OnDoubleTapListener listener) {
        mOnDoubleTabListener = listener;
    }

    /**
     * 是否一直发送触摸DOWN事件
     */
    public void setAlwaysSendActionDown(boolean ifAlwaysSend) {
        mAlwaysSendActionDown = ifAlwaysSend;
    }

    /**
     * 设置双击时缩放到哪个四分屏内
     */
    public void setZoomFinalTypeByDoubleClick(int type) {
        mZoomFinalTypeByDoubleClick = type;
    }

    /**
     * 释放播放器资源，由gc进行调用
     */
    @Override
    protected void finalize() throws Throwable {
        // Only frees the native object; stopping, releasing the render component and deinit happen
        // only in release.
        finalizeNative(mNativePointer);
        mNativePointer = 0;
        super.finalize();
    }

    /**
     * 释放播放器资源
     */
    public void release() {
        // The listener hears of the view removal before the native player stops and the render
        // component is released.
        if (mVideoViewChangeListener != null) {
            mVideoViewChangeListener.onVideoViewRemove();
        }

        // The handle is not cleared here, so finalize can still free the native object later.
        stopNative(mNativePointer);

        if (mRenderComponent != null) {
            mRenderComponent.release();
            mRenderComponent = null;
        }

        deinitNative(mNativePointer);
    }

    /**
     * 设置初始显示模式
     *
     * @param displayMode
     * @param devParams   可以为null
     */
    public void setInitialDisplayMode(int displayMode, TPByteArrayJNI devParams) {
        // A null devParams becomes a pointer of 0 with length 0.
        if (devParams != null) {
            setInitialDisplayModeNative(mNativePointer, displayMode, devParams.getBufferPointer(), devParams.size());
        } else {
            setInitialDisplayModeNative(mNativePointer, displayMode, 0, 0);
        }

    }

    /**
     * 设置显示信息
     */
    public void setDisplayInfo(TPDisplayInfo displayInfo) {
        // displayInfo is dereferenced directly, so it must be non-null.
        setDisplayInfoNative(mNativePointer, displayInfo.getNativePointer(), displayInfo.getNativeLength());
    }

    /**
     * 设置循环模式
     *
     * @param enable
     * @param count  循环次数
     */
    public void setRepeatMode(boolean enable, int count) {
        setRepeatModeNative(mNativePointer, enable, count);
    }

    /**
     * 启动播放器线程
     */
    public void startThread() {
        startThreadNative(mNativePointer);
    }

    /**
     * 停止播放器线程
     */
    public void stopThread() {
        stopThreadNative(mNativePointer);
    }

    /**
     * 等待所有线程终止
     */
    public void joinThread() {
        joinThreadNative(mNativePointer);
    }

    /**
     * 设置播放模式
     */
    public void setPlayMode(int playMode) {
        setPlayModeNative(mNativePointer, playMode);
    }

    /**
     * 设置数据输出
     *
     * @param flags
     * @param fileUri  指定路径
     * @param dataPort 指定端口
     */
    public void setDataOutUri(int flags, String fileUri, int dataPort) {
        setDataOurUriNative(mNativePointer, flags, fileUri, dataPort);
    }

    /**
     * 设置编码器要编码的音视频参数
     */
    public void encodeSetMediaInfo(TPAudioInfo audioInfo, TPVideoInfo videoInfo) {
        // A null info object is sent to native as pointer 0.
        long audioPointer = audioInfo == null ? 0 : audioInfo.getNativePointer();
        long videoPointer = videoInfo == null ? 0 : videoInfo.getNativePointer();
        encodeSetMediaInfoNative(mNativePointer, audioPointer, videoPointer);
    }

    /**
     * 设置从外界取数据的音视频队列
     */
    public void setEncoderFrameQueue(JNITPAVFrameQueue audioQueue, JNITPAVFrameQueue videoQueue) {
        // Either queue may be null and is then passed as 0.
        long audioQueuePointer = audioQueue == null ? 0 : audioQueue.getNativePointer();
        long videoQueuePointer = videoQueue == null ? 0 : videoQueue.getNativePointer();
        setEncoderFrameQueueNative(mNativePointer, audioQueuePointer, videoQueuePointer);
    }

    /**
     * 配置编码器处理声音的方式
     */
    public void encoderConfigSpeech(int mode, JNITPAVFrameQueue queue) {
        long queuePointer = queue == null ? 0 : queue.getNativePointer();
        encoderConfigSpeechNative(mNativePointer, mode, queuePointer);
    }

    /**
     * 开始获取视频，转出流
     */
    public void encodeDataOutStart() {
        encodeDataOutStartNative(mNativePointer);
    }

    /**
     * 停止获取视频，转出流
     */
    public void encodeDataOutStop() {
        encodeDataOutStopNative(mNativePointer);
    }

    /**
     * 开始播放
     */
    public void play() {
        playNative(mNativePointer);
    }

    /**
     * 暂停
     */
    public void pause() {
        pauseNative(mNativePointer);
    }

    /**
     * 停止
     */
    public void stop() {
        stopNative(mNativePointer);
    }

    /**
     * 跳转
     *
     * @param positionInMilSec 跳转到的播放时间
     */
    public void seek(long positionInMilSec) {
        seekNative(mNativePointer, positionInMilSec);
    }

    /**
     * 设置显示模式
     */
    public void setDisplayMode(int displayMode) {
        setDisplayModeNative(mNativePointer, displayMode);
    }

    /**
     * 设置解码模式
     */
    public int setDecodeMode(int decodeMode) {
        // Returns the native result unchanged.
        return setDecodeModeNative(mNativePointer, decodeMode);
    }

    /**
     * 声音配置AGC
     */
    public void procSetAGC(int mode, int targetLevel, boolean compressionGain) {
        procSetAGCNative(mNativePointer, mode, targetLevel, compressionGain);
    }

    /**
     * 声音配置NS
     */
    public void procSetNS(int nlp, int ns, boolean echoCancellation) {
        procSetNSNative(mNativePointer, nlp, ns, echoCancellation);
    }

    /**
     * 声音配置Equalizer
     */
    public void procSetEqualizer(int numOfBand, int eqMode, boolean enable) {
        procSetEqualizerNative(mNativePointer, numOfBand, eqMode, enable);
    }

    /**
     * 是否自行处理{@link View.OnTouchListener#onTouch(View, MotionEvent)}事件
     * <p>
     * 默认为true，自行进行处理;
     * 设为false，则不做手势事件处理
     */
    public void setIfHandleTouchEvent(boolean ifHandle) {
        mIfHandleTouchEvent = ifHandle;
    }

    /**
     * 获取缩放状态
     */
    public int getZoomStatus() {
        return getZoomStatusNative(mNativePointer);
    }

    @Override
    public void onProgramAdd(final TPTextureVideoView videoView, int programId, final RenderComponent renderComponent) {
        TPLog.d(TAG, "onProgramAdd, view = " + videoView + ", programId = " + programId);

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                videoView.setOnTouchListener(new OnTouchListener(mContext));
                mVideoViewChangeListener.onVideoViewAdd(videoView, TPMediaPlayer.this);
            }
        });

    }

    /**
     * TPMediaPlayer的回调函数
     */
    private int onMediaPlayerCallback(int msg1, int msg2) {
        // Only PLAYER and PLAY_TIME status types are handled; every other type is ignored, and 0
        // is always returned.
        switch (msg1) {
            case StatusType.TPPLAYER_ST_PLAYER: {
                // The engine is destroyed on the calling thread, while joining the native threads,
                // releasing the render component and reporting the end run later on the main
                // thread.
                if (isInStoppedStatusNative(mNativePointer)) {
                    destroyPlayerEngine(mNativePointer);
                    TPLog.d(TAG, "player is stopped");
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            joinThreadNative(mNativePointer);
                            if (mRenderComponent != null) {
                                mRenderComponent.release();
                                mRenderComponent = null;
                            }
                            mVideoViewChangeListener.onVideoFinished();
                        }
                    });
                }
                break;
            }

            case StatusType.TPPLAYER_ST_PLAY_TIME: {
                final long playTime = getPlayTimeNative(mNativePointer);
                final long progressTime = getRelativeTimeNative(mNativePointer);

                // A negative progress time posts nothing; for example, -1 leaves both listener
                // calls unmade for that update.
                if (progressTime >= 0) {
                    TPLog.v(TAG, " playTime = " + playTime + ", progressTime = " + progressTime);
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The progress value is narrowed to int before it reaches the
                            // listener.
                            mVideoViewChangeListener.onVideoProgressUpdate((int) progressTime);
                            mVideoViewChangeListener.onVideoUTCTimeUpdate(playTime);
                        }
                    });
                }
            }

            break;
        }
        return 0;
    }

    /**
     * 监听单击/双击接口
     */
    private class OnTouchListener implements View.OnTouchListener {

        private GestureDetector      mGestureDetector;
        private TPGLTouchHandler     mTouchHandler;

        public OnTouchListener(Context context) {
            mTouchHandler = new TPGLTouchHandler(context, new OnGLTouchHandler());
            // Copies the flag's current value into the new handler.
            mTouchHandler.setAlwaysSendActionDown(mAlwaysSendActionDown);
            mGestureDetector = new GestureDetector(context, new OnGestureListener());
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Both detectors see every event, the gesture detector first; returning false when
            // disabled leaves the event unconsumed.
            if (mIfHandleTouchEvent) {
                mGestureDetector.onTouchEvent(event);
                mTouchHandler.onTouchEvent(event);
                return true;
            } else {
                return false;
            }
        }

        /**
         * 事件处理类
         */
        private class OnGestureListener extends GestureDetector.SimpleOnGestureListener {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Always reports the tap as consumed, even with no listener set.
                if (mOnSingleTabListener != null) {
                    mOnSingleTabListener.onSingleTapEvent();
                }

                return true;
            }

            /**
             * 设置了mOnDoubleTabListener时先判断是否需要响应双击，再进行处理
             */
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // With a listener set, zooming happens only if it accepts the point; without one,
                // every double tap zooms, and coordinates are cut to int, so 120.7 becomes 120.
                if (mOnDoubleTabListener != null) {
                    if (mOnDoubleTabListener.needHandleDoubleTap(e.getX(), e.getY())) {
                        doubleClickNative(mNativePointer, (int) e.getX(), (int) e.getY(), mZoomFinalTypeByDoubleClick);
                        mOnDoubleTabListener.onDoubleTapEvent();
                    }
                    return true;
                } else {
                    doubleClickNative(
                            mNativePointer,
                            (int) e.getX(),
                            (int) e.getY(),
                            mZoomFinalTypeByDoubleClick);

                    return true;
                }

            }
        }

        /**
         * 单指双指事件处理类
         */
        private class OnGLTouchHandler implements TPGLTouchHandler.OnTouchListener {

            public OnGLTouchHandler() {

            }

            @Override
            public void onSingleTouch(int axisX, int axisY, int action) {
                // Passes the handler's coordinates and action value to native unchanged.
                singleTouchNative(mNativePointer, axisX, axisY, action);
            }

            @Override
            public void onDoubleTouch(int axisX1, int axisY1, int axisX2, int axisY2, int action) {
                // The listener is told after every two-finger event, not once per gesture.
                doubleTouchNative(mNativePointer, axisX1, axisY1, axisX2, axisY2, action);
                if (mOnDoubleTabListener != null) {
                    mOnDoubleTabListener.onDoubleTouchZoom();
                }
            }
        }
    }


    /**
     * 单击事件接口
     */
    public interface OnSingleTapListener {
        void onSingleTapEvent();
    }

    /**
     * 双击事件接口
     */
    public interface OnDoubleTapListener {
        boolean needHandleDoubleTap(float focusX, float focusY);

        void onDoubleTapEvent();

        void onDoubleTouchZoom();
    }

    /**
     * 视频视图及播放进度变化接口
     */
    public interface OnVideoChangeListener {
        void onVideoFinished();

        void onVideoProgressUpdate(int progressTime);

        void onVideoUTCTimeUpdate(long playTime);

        void onVideoViewAdd(TPTextureVideoView videoView, TPMediaPlayer player);

        void onVideoViewRemove();
    }

    /**
     * TPMediaPlayer状态接口
     */
    public static class Status {
        /**
         * The three groups reuse 0 and 1, so a value only has meaning within its own group.
         */
        public static final int TPPLAYER_STATUS_PLAYER_STOPPED = 0;
        public static final int TPPLAYER_STATUS_PLAYER_LOADING = 1;
        public static final int TPPLAYER_STATUS_PLAYER_PLAYING = 2;
        public static final int TPPLAYER_STATUS_PLAYER_PAUSED  = 3;
        public static final int TPPLAYER_STATUS_PLAYER_NO_STREAM  = 4;

        public static final int TPPLAYER_STATUS_RECORD_IDLE = 0;
        public static final int TPPLAYER_STATUS_RECORDING   = 1;

        public static final int TPPLAYER_STATUS_SNAPSHOT_IDLE   = 0;
        public static final int TPPLAYER_STATUS_SNAPSHOTING = 1;
    }

    /**
     * Values arrive as msg1 in onMediaPlayerCallback; only PLAYER and PLAY_TIME are acted on
     * there.
     */
    public static class StatusType {
        public static final int TPPLAYER_ST_PLAYER        = 1;
        public static final int TPPLAYER_ST_PROGRAM       = 2;
        public static final int TPPLAYER_ST_RECORD        = 3;
        public static final int TPPLAYER_ST_SNAPSHOT      = 4;
        public static final int TPPLAYER_ST_PLAY_TIME     = 5;
        public static final int TPPLAYER_ST_RECORD_TIME   = 6;
        public static final int TPPLAYER_ST_VOLUME        = 7;
        public static final int TPPLAYER_ST_CAPTURE_IMAGE = 8;
        public static final int TPPLAYER_ST_ZOOM          = 9;
        public static final int TPPLAYER_ST_LOADING_PROGRESS = 10;
        public static final int TPPLAYER_ST_DURATION = 11;
        public static final int TPPLAYER_ST_DATA_INFO     = 12;
        public static final int TPPLAYER_ST_RECORD_SPLIT  = 13;
    }

    /**
     * 创建NativePlayer，返回NativePlayer指针
     *
     * @return NativePlayer指针
     */
    private native long constructNative();

    /**
     * 释放NativePlayer
     */
    private native void finalizeNative(long nativePointer);

    /**
     * 销毁播放引擎
     */
    private native void destroyPlayerEngine(long nativePointer);

    /**
     * 获取接收调用层callback的消息队列
     */
    private native long getMsgQueueToRC4RENative(long nativePointer);

    /**
     * 获取接收底层callback的消息队列
     */
    private native long getMsgQueueFromRC4RENative(long nativePointer);

    /**
     * 获取接收PE命令的消息队列
     */
    private native long getMsgQueueToRC4PENative(long nativePointer);

    /**
     * 获取接收RC返回PE命令的消息队列
     */
    private native long getMsgQueueFromRC4PENative(long nativePointer);

    /**
     * 设置播放URI
     */
    private native void setUriNative(long nativePointer, String uri, int codecType);

    /**
     * 设置播放数据源
     */
    private native void setDataSourceNative(long nativePointer, long dataSourcePointer);

    /**
     * 设置RenderAdapter
     */
    private native void setRenderAdapterNative(long nativePointer, long renderAdapterPointer);


    /**
     * 初始化
     */
    private native void initNative(long nativePointer);

    /**
     * 注销
     */
    private native void deinitNative(long nativePointer);

    /**
     * 启动播放器线程
     */
    private native void startThreadNative(long nativePointer);

    /**
     * 停止播放器线程
     */
    private native void stopThreadNative(long nativePointer);

    /**
     * 等待播放器线程结束
     */
    private native void joinThreadNative(long nativePointer);

    /**
     * 设置播放模式
     */
    private native void setPlayModeNative(long nativePointer, int playMode);

    /**
     * 开始播放
     */
    private native void playNative(long nativePointer);

    /**
     * 暂停
     */
    private native void pauseNative(long nativePointer);

    /**
     * 停止
     */
    private native void stopNative(long nativePointer);

    /**
     * 跳转
     */
    private native void seekNative(long nativePointer, long seekTimeInMilliSec);

    /**
     * 循环控制
     */
    private native void setRepeatModeNative(long nativePointer, boolean ifRepeat, int loopCount);

    /**
     * 判断是否处于STOPPED状态
     */
    private native boolean isInStoppedStatusNative(long nativePointer);

    /**
     * 获取当前播放状态
     *
     * @return {@link Status}
     */
    private native int getPlayStatusNative(long nativePointer);

    /**
     * 获取相对播放时间
     */
    private native long getRelativeTimeNative(long nativePointer);

    /**
     * 获取当前播放时间
     */
    private native long getPlayTimeNative(long nativePointer);

    /**
     * 配置解码模式
     */
    private native int setDecodeModeNative(long nativePointer, int mode);

    /**
     * 设置AGC参数
     */
    private native void procSetAGCNative(long nativePointer, int mode, int targetLevel, boolean compressionGain);

    /**
     * 设置降噪参数
     */
    private native void procSetNSNative(long nativePointer, int nlp, int ns, boolean echoCancellation);

    /**
     * 均衡器
     */
    private native void procSetEqualizerNative(long nativePointer, int numOfBand, int eqMode, boolean enable);

    /**
     * 双击, 缩放
     */
    private native void doubleClickNative(long nativePointer, int viewPointX, int viewPointY, int zoomFinalType);

    /**
     * 滑动, 移动
     */
    private native void singleTouchNative(long nativePointer, int actionStarX, int actionStarY, int actionStatusType);

    /**
     * 双手 缩放
     */
    private native void doubleTouchNative(long nativePointer, int finger1X, int finger1Y, int finger2X, int finger2Y, int actionStatusType);

    /**
     * 设置显示模式
     */
    private native void setDisplayModeNative(long nativePointer, int displayMode);

    /**
     * 设置初始显示模式
     */
    private native void setInitialDisplayModeNative(long nativePointer, int displayMode, long parms, int length);

    /**
     * 设置显示信息
     *
     * @see TPDisplayInfo
     */
    private native void setDisplayInfoNative(long nativePointer, long infoPointer, int infoLength);

    /**
     * 获取缩放状态
     */
    private native int getZoomStatusNative(long nativePointer);


    /**
     * Called from setDataOutUri with flags, path and port unchanged.
     */
    private native void setDataOurUriNative(long nativePointer, int flags, String fileUri, int dataPort);

    /**
     * Gets 0 for any info object that was null in encodeSetMediaInfo.
     */
    private native void encodeSetMediaInfoNative(long nativePointer, long audioInfo, long videoInfo);

    /**
     * Gets 0 for any null queue passed to setEncoderFrameQueue.
     */
    private native void setEncoderFrameQueueNative(long nativePointer, long audioQueue, long vidoeQueue);

    /**
     * Gets 0 when encoderConfigSpeech is given no queue.
     */
    private native void encoderConfigSpeechNative(long nativePointer, int mode, long pointer);

    /**
     * Started and stopped through encodeDataOutStart and encodeDataOutStop, each passing only the
     * handle.
     */
    private native void encodeDataOutStartNative(long nativePointer);

    private native void encodeDataOutStopNative(long nativePointer);
}
