/*
 * Wraps a native video player, reached through the handle in mNativePointer, with Android view and
 * touch plumbing for live play, playback, recording, snapshots and voice talk. init or
 * initPlayback sets up the native side and then builds a RenderComponent from four message-queue
 * pointers that the native side supplies. When the render component announces a program,
 * ProgramChangeImpl swaps the new TPTextureVideoView into the view holder on that holder's thread.
 * Touches on that view go through OnTouchListener: each gesture is packed into an int buffer for
 * doOperationNative and then forwarded to the optional VideoCellViewOperateListener. release
 * stops, tears down and zeroes the handle, in that order.
 */
package com.jaltatia.vmsopensdk;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jaltatia.applibs.util.TPByteArrayJNI;
import com.jaltatia.applibs.util.TPMessageQueueJNI;
import com.jaltatia.media.common.TPGLTouchHandler;
import com.jaltatia.media.common.TPTextureVideoView;
import com.jaltatia.media.rendercomponent.RenderComponent;

public class VMSSDKPlayer {

    private static String TAG = "VMSSDKPlayer";

    private static final int OPERATION_ID_DOUBLE_CLICK = 24;
    private static final int OPERATION_ID_DOUBLE_TOUCH = 23;
    private static final int OPERATION_ID_SINGLE_TOUCH = 22;


    private static final String URI_PREFIX_FILE = "file://";

    /**
     * Opaque native handle passed as the first argument to every native call except
     * setSpeedNative, where it comes last; release sets it to 0.
     */
    private long mNativePointer;
    private RenderComponent mRenderComponent;
    private Context mContext;
    /**
     * Current render view; it is set only inside the runnable posted by onProgramAdd, and it stays
     * null until the render component reports a program.
     */
    private TPTextureVideoView mView;
    private ViewGroup mViewHolder;
    private View mBackgroundView;
    private ProgramChangeImpl mProgramChangeCallback;
    private PlayerCallback mPlayerCallback;

    /**
     * Sends each touch event to two consumers, a TPGLTouchHandler for raw single and double
     * touches and a GestureDetector for taps, long presses and double taps.
     */
    private class OnTouchListener implements View.OnTouchListener {


        private final TPGLTouchHandler mTouchHandler;
        private final GestureDetector mGestureDetector;

        public OnTouchListener() {
            mTouchHandler = new TPGLTouchHandler(mContext, new vcvTouchHandler());
            mGestureDetector = new GestureDetector(mContext, new vcvGestureListener());
        }

        public void setAlwaysSendActionDown(boolean alwaysSendActionDown) {
            mTouchHandler.setAlwaysSendActionDown(alwaysSendActionDown);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The raw touch handler sees events only while the view is focusable in touch mode,
            // which onProgramAdd turns on; the gesture detector always sees them, and its result
            // is what onTouch returns.
            if (v.isFocusableInTouchMode()) {
                mTouchHandler.onTouchEvent(event);
            }
            return mGestureDetector.onTouchEvent(event);
        }


        private class vcvGestureListener extends GestureDetector.SimpleOnGestureListener {

            @Override
            public boolean onDown(MotionEvent e) {
                if (null != mOperateListener && null != mView) {
                    mOperateListener.onDown(mView);
                }
                return super.onDown(e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (null != mOperateListener && null != mView) {
                    mOperateListener.onClick(mView);
                }
                return super.onSingleTapConfirmed(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (null != mOperateListener && null != mView) {
                    mOperateListener.onLongClick(mView);
                }
            }

            /**
             * The native double-click and the listener callback both fire only while the view
             * holds focus; true is returned in either case, so the double tap is consumed even
             * when nothing is done.
             */
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (null != mView && mView.isFocused()) {
                    doubleClick((int) e.getX(), (int) e.getY());
                    if (null != mOperateListener) {
                        mOperateListener.onDoubleClick(mView, (int) e.getX(), (int) e.getY());
                    }
                }
                return true;
            }
        }

        private class vcvTouchHandler implements TPGLTouchHandler.OnTouchListener {

            /**
             * Each raw touch goes to the native player first and to the operate listener second,
             * so the listener runs after the native call has returned.
             */
            @Override
            public void onSingleTouch(int x, int y, int touchType) {
                singleTouch(x, y, touchType);
                if (null != mOperateListener && null != mView) {
                    mOperateListener.onSingleTouch(mView, x, y, touchType);
                }
            }

            @Override
            public void onDoubleTouch(int x, int y, int newX, int newY, int touchType) {
                doubleTouch(x, y, newX, newY, touchType);
                if (null != mOperateListener && null != mView) {
                    mOperateListener.onDoubleTouch(mView, x, y, newX, newY, touchType);
                }
            }
        }
    }


    /**
     * Created lazily and only once by getOnTouchListener, then shared by every view that
     * onProgramAdd installs.
     */
    private OnTouchListener mOnTouchListener;


    private VideoCellViewOperateListener mOperateListener;


    /**
     * Only stores the handle; init or initPlayback must run before other calls, because they
     * create the render component and the program-change callback.
     */
    private VMSSDKPlayer(long player) {
        mNativePointer = player;
    }

    /**
     * Live-view setup: passes an empty uri to the native init, which is the only difference from
     * initPlayback.
     */
    public void init(Context context) {
        mContext = context;
        mProgramChangeCallback = new ProgramChangeImpl();
        initNative(mNativePointer, "");
        initRC();
    }

    public void initPlayback(Context context, String uri) {
        mContext = context;
        mProgramChangeCallback = new ProgramChangeImpl();
        initNative(mNativePointer, uri);
        initRC();
    }

    /**
     * Keeps the callback in a field as well as registering it with the native player.
     */
    public void setPlayerCallback(PlayerCallback callback) {
        mPlayerCallback = callback;
        registerPlayerCallbackNative(mNativePointer, callback);
    }

    /**
     * If a view already exists, it is released from the old holder and added to the new one. With
     * no previous holder it is simply added, and with no view yet the holder is only stored until
     * onProgramAdd fills it.
     */
    public VMSSDKPlayer setViewHolder(ViewGroup viewHolder) {
        if (mViewHolder != null) {
            Log.w(TAG, "view holder is already exists, replace it!");
            if (mView != null) {
                mView.release(mViewHolder);
            }
        }
        mViewHolder = viewHolder;
        if (mView != null) {
            viewHolder.addView(mView);
        }
        return this;
    }

    /**
     * Only stores the view; it takes effect when onProgramAdd installs the next render view, not
     * on a view that is already shown.
     */
    public VMSSDKPlayer setBackground(View background) {
        mBackgroundView = background;

        return this;
    }


    public int startRealPlay(int channel) {
        return startRealPlayNative(mNativePointer, channel);
    }


    /**
     * Plays at normal speed by passing 1 for both speed and speedRate.
     */
    public int startPlayback(String uri, int[] channel, long beginTime, long endTime) {
        return startPlaybackNative(mNativePointer, uri, channel, beginTime, endTime, 1, 1);
    }

    public int startPlaybackWithSpeedRate(String uri, int channel[],long beginTime,long endTime,int speed, int speedRate) {
        return startPlaybackNative(mNativePointer, uri, channel, beginTime, endTime,speed,speedRate);

    }

    /**
     * The native call takes the handle last, unlike every other native method here.
     */
    public void setSpeed(int speed,int speedRate){
        setSpeedNative(speed,speedRate,mNativePointer);
    }

    /**
     * Uses a speedRate of 1, so setSpeed(2) becomes setSpeed(2, 1).
     */
    public void setSpeed(int speed) {
        setSpeed(speed,1);
    }

    public int resume() {
        return resumeNative(mNativePointer);
    }

    public int pause() {
        return pauseNative(mNativePointer);
    }

    public int stop() {
        return stopNative(mNativePointer);
    }

    public int changeQuality(int quality) {
        return changeQualityNative(mNativePointer, quality);
    }

    public int seek(long time) {
        return seekNative(mNativePointer, time);
    }

    public int snapshot(String filePath) {
        return snapshotNative(mNativePointer, filePath);
    }

    public int startRecord(String uri) {
        return startRecordNative(mNativePointer, uri);
    }

    public int stopRecord() {
        return stopRecordNative(mNativePointer);
    }

    public int startSpeak() {
        return startSpeakNative(mNativePointer);
    }

    public int stopSpeak() {
        return stopSpeakNative(mNativePointer);
    }

    public int startVoiceTalk(int sampleRateIndex, int channelCount) {
        return startVoiceTalkNative(mNativePointer,sampleRateIndex,channelCount);
    }

    public int stopVoiceTalk(int waitTimeout){
        return stopVoiceTalkNative(mNativePointer,waitTimeout);
    }

    public int getAudioSampleRate4Talk(){
        return getAudioSampleRate4TalkNative(mNativePointer);
    }

    public long getFrameQueue4Talk(){
        return getFrameQueue4TalkNative(mNativePointer);
    }


    public int turnOnSound() {
        return turnOnSoundNative(mNativePointer);
    }

    public int turnOffSound() {
        return turnOffSoundNative(mNativePointer);
    }

    public void setDecodeMode(int mode){
        setDecodeModeNative(mNativePointer,mode);
    }


    /**
     * Teardown order: stop the native player if it is still running, release the render component,
     * deinit the native side, release the view from its holder, then clear the handle. Methods
     * called afterwards pass a handle of 0 to native code.
     */
    public void release() {

        if(!isInStoppedStatusNative(mNativePointer)){
            Log.d(TAG, "stop player");
            stopNative(mNativePointer);
        }

        if (null != mRenderComponent) {
            mRenderComponent.release();
            mRenderComponent = null;
        }
        deinitNative(mNativePointer);

        if (null != mView) {
            mView.release(mViewHolder);
        }
        mView = null;

        mNativePointer = 0;
    }


    /**
     * Fetches the to and from queues for the two RC4 channels (RE and PE) from the native side and
     * wraps each one. The render adapter is handed to the native player before the render thread
     * is started.
     */
    private void initRC() {
        long queueToRC4REPtr = getMsgQueueToRC4RENative(mNativePointer);
        long queueFromRC4REPtr = getMsgQueueFromRC4RENative(mNativePointer);
        long queueToRC4PEPtr = getMsgQueueToRC4PENative(mNativePointer);
        long queueFromRC4PEPtr = getMsgQueueFromRC4PENative(mNativePointer);
        mRenderComponent = new RenderComponent(new TPMessageQueueJNI(queueToRC4REPtr), new TPMessageQueueJNI(queueFromRC4REPtr),
            new TPMessageQueueJNI(queueToRC4PEPtr), new TPMessageQueueJNI(queueFromRC4PEPtr), mProgramChangeCallback, mContext);

        setRenderAdapterNative(mNativePointer, mRenderComponent.getRenderAdapter());
        mRenderComponent.startThread();
    }


    public void setVideoCellViewOperateListener(VideoCellViewOperateListener listener) {
        mOperateListener = listener;
    }

    public TPTextureVideoView getTPTextureVideoView(){
        return mView;
    }

    /**
     * alwaysSendActionDown defaults to true and is asked of the listener only when both the
     * listener and a view exist at first creation. Because the result is cached, a listener set
     * later never changes it.
     */
    private OnTouchListener getOnTouchListener() {
        if (mOnTouchListener == null) {
            mOnTouchListener = new OnTouchListener();
            boolean alwaysSendActionDown = true;
            if (null != mOperateListener && null != mView) {
                alwaysSendActionDown = mOperateListener.onGetIfAlwaysSendActionDown(mView);
            }
            mOnTouchListener.setAlwaysSendActionDown(alwaysSendActionDown);
        }
        return mOnTouchListener;
    }


    /**
     * Gets render views from the RenderComponent and moves them into the view holder on the
     * holder's thread.
     */
    private class ProgramChangeImpl implements RenderComponent.OnProgramChangeListener {

        @Override
        public void onProgramAdd(final TPTextureVideoView view, final int textureId, final RenderComponent rc) {
            // With no view holder set, the new view is logged and dropped; a holder set later does
            // not recover it.
            if (null == mViewHolder) {
                Log.e(TAG, "view holder is null!");
                return;
            }
            mViewHolder.post(new Runnable() {
                @Override
                public void run() {
                    // Any earlier view is released from the holder before the new one replaces it,
                    // so the holder keeps at most one render view from this player.
                    if (mView != null) {
                        mView.release(mViewHolder);
                    }
                    mView = view;
                    mView.setBackgroundView(mBackgroundView);
                    // Scale mode 0 is used when no operate listener is set.
                    int viewMode = 0;
                    if (null != mOperateListener && null != mView) {
                        viewMode = mOperateListener.onGetScaleMode(mView);
                    }
                    mView.setScaleMode(viewMode);
                    mView.setClickable(true);
                    // Focusable-in-touch-mode is what lets OnTouchListener forward raw touches to
                    // the touch handler.
                    mView.setFocusableInTouchMode(true);
                    mView.setOnTouchListener(getOnTouchListener());
                    mView.start();
                    mViewHolder.addView(mView);
                    Log.d(TAG, "onProgramAdd callback");
                }
            });
        }
    }

    /**
     * Optional hooks for the render view; besides receiving touch and click events, it also
     * supplies the scale mode and the always-send-action-down flag when those are first needed.
     */
    public interface VideoCellViewOperateListener {

        void onSingleTouch(TPTextureVideoView videoView, int x, int y, int touchType);

        void onDoubleTouch(TPTextureVideoView videoView, int x, int y, int newX, int newY, int touchType);

        void onDoubleClick(TPTextureVideoView videoView, int x, int y);

        void onDown(TPTextureVideoView videoView);

        void onLongClick(TPTextureVideoView videoView);

        void onClick(TPTextureVideoView videoView);

        int onGetScaleMode(TPTextureVideoView videoView);

        boolean onGetIfAlwaysSendActionDown(TPTextureVideoView videoView);
    }

    /**
     * Handed to the native player through registerPlayerCallbackNative, which makes the calls to
     * these methods.
     */
    public interface PlayerCallback {

        int onDataStatistics(long speed, double rate);

        int onDataRecv(TPByteArrayJNI dataBuf);

        int onPlayTimeUpdate(long time);

        int onPlayStatusChange(int status, int errorCode);

        int onRecordDurationUpdate(long duration);

        int onRecordStatusChange(int status, int errorCode, String filePath);

        int onSnapshot(int errorCode, String filePath);


        int onChangeQuality(int newQuality);

    }


    // api for touch
    public void doubleClick(int x, int y) {
        // Integer.SIZE / 8 is 4 bytes, so this buffer holds 2 ints (8 bytes), written in the order
        // x, y; only its pointer is passed to native code.
        final TPByteArrayJNI bufferForC = new TPByteArrayJNI(Integer.SIZE / 8 * 2);
        bufferForC.putInt(x);
        bufferForC.putInt(y);
        doOperationNative(mNativePointer, OPERATION_ID_DOUBLE_CLICK, bufferForC.getBufferPointer());
    }

    public void doubleTouch(int x, int y, int newX, int newY, int touchType) {
        // Room for 5 ints (20 bytes), in the order x, y, newX, newY, touchType.
        final TPByteArrayJNI bufferForC = new TPByteArrayJNI(Integer.SIZE / 8 * 5);
        bufferForC.putInt(x);
        bufferForC.putInt(y);
        bufferForC.putInt(newX);
        bufferForC.putInt(newY);
        bufferForC.putInt(touchType);
        doOperationNative(mNativePointer, OPERATION_ID_DOUBLE_TOUCH, bufferForC.getBufferPointer());
    }

    public void singleTouch(int x, int y, int touchType) {
        // Room for 3 ints (12 bytes), in the order x, y, touchType.
        final TPByteArrayJNI bufferForC = new TPByteArrayJNI(Integer.SIZE / 8 * 3);
        bufferForC.putInt(x);
        bufferForC.putInt(y);
        bufferForC.putInt(touchType);
        doOperationNative(mNativePointer, OPERATION_ID_SINGLE_TOUCH, bufferForC.getBufferPointer());
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //////////// native method
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private native void initNative(long nativePointer, String uri);

    private native int startRealPlayNative(long nativePointer, int channel);

    private native int startPlaybackNative(long nativePointer, String uri, int[] channel, long begin, long end,int speed, int speedRate);

    private native int stopNative(long nativePointer);

    private native void setUriNative(long nativePointer, String uri, int channel);


    private native int pauseNative(long nativePointer);

    private native int resumeNative(long nativePointer);

    private native int changeQualityNative(long nativePointer, int quality);

    private native int seekNative(long nativePointer, long time);

    private native int snapshotNative(long nativePointer, String uri);

    private native int startRecordNative(long nativePointer, String uri);

    private native int stopRecordNative(long nativePointer);

    private native int turnOnSoundNative(long nativePointer);

    private native int turnOffSoundNative(long nativePointer);

    private native int startSpeakNative(long nativePointer);

    private native int stopSpeakNative(long nativePointer);

    private native int startVoiceTalkNative(long nativePointer,int sampleRateIndex,int channelCount);

    private native int stopVoiceTalkNative(long nativePointer,int waitTimeout);

    private native int getAudioSampleRate4TalkNative(long nativePointer);

    private native long getFrameQueue4TalkNative(long nativePointer);

    private native void setDecodeModeNative(long nativePointer,int mode);

    private native void registerPlayerCallbackNative(long nativePointer, PlayerCallback callback);


    private native long getMsgQueueToRC4RENative(long nativePointer);

    private native long getMsgQueueFromRC4RENative(long nativePointer);

    private native long getMsgQueueToRC4PENative(long nativePointer);

    private native long getMsgQueueFromRC4PENative(long nativePointer);

    private native void setRenderAdapterNative(long nativePointer, long textptr);

    private native void deinitNative(long nativePointer);

    private native boolean isInStoppedStatusNative(long nativePointer);

    private native void doOperationNative(long nativePointer, int operationId, long args);

    /**
     * Parameter order differs from the other natives: speed and speedRate come first and the
     * handle last.
     */
    private native void setSpeedNative(int speed,int speedRate, long nativePointer);

}
