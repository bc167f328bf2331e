/*
 * Shows decoded video frames from a native frame queue on a texture view and applies the player's
 * render messages. A control thread calls execute. It handles the message, then in play or skip
 * mode takes the latest ready frame and records its timing in the sync info. In play mode it also
 * hands the frame to the render side through mCurFrame and the mCurFrameInUse flag. The view's
 * renderer callbacks then create or rebuild the GL program to match the frame's format, upload
 * textures, clear the flag, signal the display condition mutex and draw. Gesture, mirroring,
 * dewarping and display-parameter changes are stored under mGLLock and applied on the next draw,
 * and snapshots are queued on the view to read pixels back.
 */
package com.jaltatia.media.rendercomponent.Video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.jaltatia.applibs.util.TPBasicUtil;
import com.jaltatia.applibs.util.TPByteArray;
import com.jaltatia.applibs.util.TPByteArrayJNI;
import com.jaltatia.applibs.util.TPCondMutexJNI;
import com.jaltatia.applibs.util.TPMessage;
import com.jaltatia.applibs.util.TPMessageJNI;
import com.jaltatia.media.common.MirrorParameter;
import com.jaltatia.media.common.SnapshotInfo;
import com.jaltatia.media.common.SyncInfo;
import com.jaltatia.media.common.TPAVFrameQueue;
import com.jaltatia.media.common.TPPlayerCommon;
import com.jaltatia.media.common.TPTextureVideoView;
import com.jaltatia.media.jni.JNIDewarpParameter;
import com.jaltatia.media.jni.JNIGLProgram;
import com.jaltatia.media.jni.JNIShaderBuildOption;
import com.jaltatia.media.jni.JNITPAVFrameQueue;
import com.jaltatia.media.jni.TPAVFrame;
import com.jaltatia.media.rendercomponent.RenderComponent;

/**
 * Acts as the view's renderer, surface callback, snapshot listener and video-area tester, and as
 * the GL program's window-plane listener, so every callback lands on one object and its shared
 * state.
 */
public class VideoOut implements TPTextureVideoView.Renderer, TPTextureVideoView.SurfaceHolderCallback,
        TPTextureVideoView.GetSnapshotListener, JNIGLProgram.onWinPlaneParamsUpdateListener, TPTextureVideoView.OnVideoAreaListener {

    private TPTextureVideoView mVideoView;
    private TPAVFrameQueue mFrameQueue;
    private int mCurColorFormat;
    private SyncInfo mSyncInfo;
    private int mRenderMode;
    /**
     * Handoff flag. execute sets it when mCurFrame holds a frame not yet uploaded, and onDrawFrame
     * or surfaceDestroyed clears it. While it is true, execute takes no new frame from the queue.
     */
    private boolean mCurFrameInUse;
    private int mHasClearColorCount; // 0-1 表示需要做clearColor, 2表示已经clear过颜色
    /**
     * Null until the first frame reaches onDrawFrame; replaced when the color format changes and
     * set to null by release.
     */
    private GLProgram mGLProgram;
    /**
     * Guards the GL program and the state shared between the thread calling execute and the
     * renderer callbacks.
     */
    private final Object mGLLock; // 平面锁
    private int mCurVideoWidth;
    private int mCurVideoHeight;
    private int mCurScreenWidth;
    private int mCurScreenHeight;
    private MirrorParameter mMirrorParameter;
    private boolean mEnableDewarping;
    private boolean mEnableHazerm;
    private JNIDewarpParameter[] mDewarpParameterList;
    private int mDisplayMode;
    private TPByteArrayJNI mByteArray4DisplayInfo;
    /**
     * Pending display parameters. The next buildShaderProgram consumes them and sets the field to
     * null, so each set is applied to exactly one program build.
     */
    private TPByteArrayJNI mByteArray4DisplayParams;
    private boolean mSurfaceDestroyed;
    private boolean mIsStopped;
    /**
     * Set by mirroring, dewarping, haze and display-param changes. onDrawFrame rebuilds the shader
     * when it sees the flag, and buildShaderProgram clears it.
     */
    private boolean mNeedUpdateShaderProgram;
    private boolean mEnableCruise;
    /**
     * Its native pointer is attached to every frame queue this object reads; when it is null, no
     * queue gets one.
     */
    private TPCondMutexJNI mCondMutex4Data;
    /**
     * Signalled each time the current frame is released, so a waiter learns that mCurFrameInUse
     * has dropped.
     */
    private TPCondMutexJNI mCondMutex4Display;
    /**
     * Reused reply. execute copies each incoming message into it, except that a get-display-params
     * request replaces it with a new message, which later calls then copy into.
     */
    private TPMessage mMessageForResponse;
    private SnapshotInfo mSnapshotInfo; // 截图

    /**
     * Holder reused across frames. RefFrom points it at each frame taken, and onSurfaceCreated
     * re-uploads it when the surface is recreated.
     */
    private TPAVFrame mCurFrame;

    /**
     * Sequence number and program id are passed to every log call.
     */
    private int mSeqNumOfRC;
    private int mProgramId;

    /**
     * Builds the texture view and registers this object for all of its callbacks. The GL program
     * is not made here; it is made on the first draw that carries a frame.
     */
    public VideoOut(Context context, TPAVFrameQueue frameQueue, int seqNum, int programId, int renderMode, int displayMode,
                         TPByteArrayJNI byteArray4DisplayParams, TPCondMutexJNI condMutex4Data, TPCondMutexJNI condMutex4Display) {

        mSeqNumOfRC = seqNum;
        mProgramId = programId;
        mFrameQueue = frameQueue;
        mRenderMode = renderMode;
        mMessageForResponse = new TPMessageJNI();
        mCurFrameInUse = false;
        mHasClearColorCount = 0;
        mGLProgram = null;
        mGLLock = new Object();
        mCurFrame = null;
        mSyncInfo = new SyncInfo(SyncInfo.SYNCINFO_PTS_INITIAL_VALUE, SyncInfo.SYNCINFO_BUFFER_DURATION_INITIAL_VALUE, SyncInfo.SYNCINFO_PTS_INITIAL_VALUE, SyncInfo.SYNCINFO_BUFFER_DURATION_INITIAL_VALUE);
        mCurScreenWidth = 0;
        mCurScreenHeight = 0;
        mMirrorParameter = new MirrorParameter();
        mEnableDewarping = false;
        mEnableHazerm = false;
        mDewarpParameterList = null;
        mDisplayMode = displayMode;
        mByteArray4DisplayInfo = null;
        mByteArray4DisplayParams = byteArray4DisplayParams;
        mSurfaceDestroyed = false;
        mIsStopped = false;
        mNeedUpdateShaderProgram = false;
        mEnableCruise = false;

        mVideoView = new TPTextureVideoView(context);
        mVideoView.setRenderer(this);
        mVideoView.setSurfaceHolderCallback(this);
        mVideoView.setGetSnapshotListener(this);
        mVideoView.setOnVideoAreaListener(this);
        RenderComponent.LogD(mSeqNumOfRC, mProgramId, "GLSurfaceView set renderer.");

        mSnapshotInfo = new SnapshotInfo();

        mCondMutex4Display = condMutex4Display;
        mCondMutex4Data = condMutex4Data;
        // Gives the queue the native pointer of the data condition mutex.
        if (mCondMutex4Data != null)
            mFrameQueue.setCondMutex(mCondMutex4Data.getPointer());
    }

    /**
     * Reuses the view and GL program for a new queue and modes, clears the stop state and drops
     * any pending frame handoff. Display info and sync info are left unchanged.
     */
    public void restart(TPAVFrameQueue frameQueue, int renderMode, int displayMode,
                        TPByteArrayJNI byteArray4DisplayParams) {
        mDisplayMode = displayMode;
        mByteArray4DisplayParams = byteArray4DisplayParams;
        mFrameQueue = frameQueue;
        if (mCondMutex4Data != null)
            frameQueue.setCondMutex(mCondMutex4Data.getPointer());
        mRenderMode = renderMode;
        mCurFrameInUse = false;
        mIsStopped = false;
    }

    public SnapshotInfo getSnapshotInfo() {
        return mSnapshotInfo;
    }

    public void setDisplayInfo(TPByteArrayJNI byteArray) {
        mByteArray4DisplayInfo = byteArray;
    }

    public boolean isStopped() {
        return mIsStopped;
    }

    /**
     * Outside play and skip modes the queue is never read, so it counts as idle. Otherwise it is
     * idle when there is no queue or no ready frame, whatever the handoff flag holds.
     */
    public boolean isQueueIdle() {
        if (mRenderMode != TPPlayerCommon.TPPLAYER_PARAM_RENDERMODE_PLAY &&
                mRenderMode != TPPlayerCommon.TPPLAYER_PARAM_RENDERMODE_SKIP)
            return true;

        return ((mFrameQueue == null) || mFrameQueue.lastReadyFrame() == null);
    }

    public boolean isBusy() {
        return mCurFrameInUse;
    }

    /**
     * Returns false only when execute could take a frame right now: play or skip mode, a queue
     * present, no frame in hand and a ready frame waiting. A frame still waiting for the renderer
     * therefore counts as idle.
     */
    public boolean isIdle() {
        if (mRenderMode != TPPlayerCommon.TPPLAYER_PARAM_RENDERMODE_PLAY &&
                mRenderMode != TPPlayerCommon.TPPLAYER_PARAM_RENDERMODE_SKIP)
            return true;

        return !(mFrameQueue != null && !mCurFrameInUse && mFrameQueue.lastReadyFrame() != null);
    }

    public TPTextureVideoView getView() {
        return mVideoView;
    }

    /**
     * Handles one optional message, then pulls at most one frame in play or skip mode. It returns
     * the reply for a non-null message and null when called with null, so callers can use it just
     * to pump frames. The reply's param0 starts at 0, and only the display-config case changes it.
     */
    public TPMessage execute(TPMessage message) {
        if (message != null) {
            mMessageForResponse.copyFrom(message);
            mMessageForResponse.setParam0(0);

            TPByteArray data = message.array();
            // The payload's first four bytes are skipped, and every case reads its fields from
            // offset 4 onward.
            data.seek(4);

            switch (message.getID()) {
                // The payload is a URI string followed by an int. Only the in-RC value starts a
                // JPEG capture, whose result later appears in mSnapshotInfo.
                case 1: { // 截图
                    String snapshotUrl = data.getString();
                    if (data.getInt() == TPPlayerCommon.TPPLAYER_SNAPSHOT_PROCESS_IN_RC) {
                        reqGetFileOfSnapshot(snapshotUrl, message.getParamL());
                    } else {
                        RenderComponent.LogD(mSeqNumOfRC, mProgramId, "ERROR! need to do snapshot in RE!");
                    }
                }
                    break;
                case TPPlayerCommon.TPPLAYER_MSG_PROGRAM_INFO:
                    // Program info is handled only when param0 is 2; that case falls through and
                    // is read as a frame-queue change.
                    if (message.getParam0() != 2)
                        break;
                    // 继续按帧队列变更处理
                case TPPlayerCommon.TPPLAYER_MSG_FRAMEQUEUE_CHANGE: {
                    // A zero address stops output. An address equal to the current queue's is
                    // ignored. Any other address wraps the new native queue and attaches the data
                    // mutex to it.
                    long queueAddress = data.getLong();
                    if (queueAddress != 0 && queueAddress != mFrameQueue.getNativePointer()) {
                        RenderComponent.LogD(mSeqNumOfRC, mProgramId, "videoFrameQueue is changed");
                        mFrameQueue = new JNITPAVFrameQueue(queueAddress);
                        if (mCondMutex4Data != null)
                            mFrameQueue.setCondMutex(mCondMutex4Data.getPointer());
                    } else if (queueAddress == 0) {
                        RenderComponent.LogD(mSeqNumOfRC, mProgramId, "stop video out, because videoFrameQueue is changed to null");
                        stop();
                    }
                }
                    break;
                case TPPlayerCommon.TPPLAYER_MSG_FLUSH: // 重置pts/utc
                    mSyncInfo.updateVideoInfo(SyncInfo.SYNCINFO_PTS_INITIAL_VALUE, SyncInfo.SYNCINFO_UTC_INITIAL_VALUE, SyncInfo.SYNCINFO_BUFFER_DURATION_INITIAL_VALUE);
                    break;
                case TPPlayerCommon.TPPLAYER_MSG_SET_RENDERMODE: // 设置渲染模式
                    // The new mode is stored before the checks. Pause therefore only changes the
                    // frame path below, which reads only in play or skip mode. Stop and
                    // stop-until-finish also drop the queue through stop.
                    mRenderMode = data.getInt();
                    if (mRenderMode == TPPlayerCommon.TPPLAYER_PARAM_RENDERMODE_PAUSE) {
                        RenderComponent.LogD(mSeqNumOfRC, mProgramId, "setRenderMode pause start");
                        RenderComponent.LogD(mSeqNumOfRC, mProgramId, "setRenderMode pause end");
                    } else if (mRenderMode == TPPlayerCommon.TPPLAYER_PARAM_RENDERMODE_STOP ||
                            mRenderMode == TPPlayerCommon.TPPLAYER_PARAM_RENDERMODE_STOP_UTIL_FINISH) {
                        RenderComponent.LogD(mSeqNumOfRC, mProgramId, "*** Video: setRenderMode stop start");
                        stop();
                        RenderComponent.LogD(mSeqNumOfRC, mProgramId, "*** Video: setRenderMode stop end");
                    }
                    break;
                case TPPlayerCommon.TPPLAYER_MSG_CONFIG_DISPLAY: { // 缩放/平移/双击
                    int ret = 0;
                    // Each touch branch reads its ints in argument order, and the helper converts
                    // screen pixels to GL coordinates. The helper's return goes back in param0;
                    // the cancel and unknown branches send 0.
                    if (message.getParam0() == TPPlayerCommon.TPPLAYER_PARAM_DISPLAY_DOUBLE_TOUCH) {
                        int action = data.getInt();
                        RenderComponent.LogD(mSeqNumOfRC, mProgramId, "Zoom Action: "+ action);
                        ret = doubleTouch(action, data.getInt(), data.getInt(),
                                data.getInt(), data.getInt());
                    } else if (message.getParam0() == TPPlayerCommon.TPPLAYER_PARAM_DISPLAY_SINGLE_TOUCH) {
                        int action = data.getInt();
                        RenderComponent.LogD(mSeqNumOfRC, mProgramId, "Shift Action: "+ action);
                        ret = singleTouch(action, data.getInt(), data.getInt(), data.getLong());
                    } else if (message.getParam0() == TPPlayerCommon.TPPLAYER_PARAM_DISPLAY_DOUBLE_CLICK) {
                        RenderComponent.LogD(mSeqNumOfRC, mProgramId, "Double Click");
                        ret = doubleClick(data.getInt(), data.getInt(), data.getInt());
                    } else if (message.getParam0() == TPPlayerCommon.TPPLAYER_PARAM_DISPLAY_CANCLE_ZOOM) {
                        cancelZoom();
                    } else {
                        RenderComponent.LogD(mSeqNumOfRC, mProgramId, "unknow param0 of config display: "
                                + message.getParam0());
                    }
                    mMessageForResponse.setParam0(ret);
                }
                    break;
                case TPPlayerCommon.TPPLAYER_MSG_SET_POSTPROC: // 显示配置
                    switch (message.getParam0()) {
                        case TPPlayerCommon.TPPLAYER_PARAM_MIRRORING: {
                            int mirrorModeMask = data.getInt();
                            // Each flag is the chosen bit of the mask, moved to bit 0 and taken
                            // modulo 2. With the bit positions in the side comments, a mask of 2
                            // gives vertical 2%2=0, false, and horizontal 1%2=1, true.
                            boolean vertical = (mirrorModeMask >> TPPlayerCommon.TPPLAYER_MIRRORING_VERTICAL_BIT)%2 == 1; // 第0bit代表是否可上下翻转
                            boolean horizontal = (mirrorModeMask >> TPPlayerCommon.TPPLAYER_MIRRORING_HORIZONTAL_BIT)%2 == 1; // 第1bit代表是否可左右翻转
                            RenderComponent.LogD(mSeqNumOfRC, mProgramId, "set mirror, vertical = "
                                    + vertical + ", horizontal = " + horizontal);
                            setMirroring(new MirrorParameter(vertical, horizontal));
                        }
                            break;
                        case TPPlayerCommon.TPPLAYER_PARAM_DEWARPING: {
                            boolean isEnable = (data.getInt() != 0);
                            RenderComponent.LogD(mSeqNumOfRC, mProgramId, "set dewarp: " + isEnable);
                            setDewarping(isEnable);
                        }
                            break;
                        case TPPlayerCommon.TPPLAYER_PARAM_HAZERM: {
                            boolean isEnable = (data.getInt() != 0);
                            setHazerm(isEnable);
                        }
                            break;
                        case TPPlayerCommon.TPPLAYER_PARAM_DEWARP_PARAMETER_LIST: {
                            // Reads a count followed by that many native-sized blobs, each copied
                            // straight into a new native parameter object. The finished array
                            // replaces the old list in one assignment, and a count of 0 leaves an
                            // empty list. The cast requires the payload to be a TPByteArrayJNI.
                            int size = data.getInt();
                            RenderComponent.LogD(mSeqNumOfRC, mProgramId, "saveDewarpParameterList, size = " + size);
                            JNIDewarpParameter[] list = new JNIDewarpParameter[size];
                            for (int i = 0; i < size; i++) {
                                list[i] = new JNIDewarpParameter();
                                ((TPByteArrayJNI) data).getObject(list[i].getNativePointer(),
                                        JNIDewarpParameter.nativeObjectSize());
                            }
                            mDewarpParameterList = list;
                        }
                            break;
                        case TPPlayerCommon.TPPLAYER_PARAM_SET_DISPLAY_MODE: {
                            setDisplayMode(data.getInt());
                        }
                            break;
                        case TPPlayerCommon.TPPLAYER_PARAM_FISHEYE_SET_CRUISE:
                            setFishEyeCruise(data.getInt());
                            break;
                        case TPPlayerCommon.TPPLAYER_PARAM_SET_DISPLAY_PARAMS: {
                            // The mode and the length come before the raw bytes. The wrapper
                            // points at the current read position, and setDisplayParams copies the
                            // bytes into its own buffer rather than keeping the message's storage.
                            int mode = data.getInt();
                            int size = data.getInt();
                            setDisplayParams(mode, size, new TPByteArrayJNI(data.curBufferPos(), size));
                        }
                            break;
                        default:
                            break;
                    }
                    break;
                case TPPlayerCommon.TPPLAYER_MSG_GET_DISPLAY_PARAMS: { // 获取显示参数
                    // Replies with a new EXTRA_INFO message instead of the copied request. Its
                    // data is the program id, the byte count, then the raw params, which gives a
                    // length of 8 plus the size. The view is also told about the params. With no
                    // GL program yet, the copied request comes back with param0 0.
                    TPByteArrayJNI displayParams = getDisplayParams();
                    if (displayParams != null) {
                        mVideoView.onGetDisplayParams(displayParams);
                        mMessageForResponse = new TPMessageJNI();
                        mMessageForResponse.setID(TPPlayerCommon.TPPLAYER_MSG_EXTRA_INFO);
                        mMessageForResponse.setParam0(TPPlayerCommon.TPPLAYER_PARAM_EXTRAINFO_DISPLAY_PARAMS);
                        mMessageForResponse.setDataLength(8 + displayParams.size());
                        TPByteArrayJNI msgData = (TPByteArrayJNI)mMessageForResponse.array();
                        msgData.putInt(mProgramId);
                        msgData.putInt(displayParams.size());
                        msgData.putObject(displayParams.getBufferPointer(), displayParams.size());
                    }
                }
                    break;
                default:
                    break;
            }
        }

        // The frame path runs after every call, with or without a message. Skip mode takes frames,
        // advances the queue and updates sync info but never hands frames to the renderer, so they
        // are dropped at the queue's pace.
        if (mRenderMode == TPPlayerCommon.TPPLAYER_PARAM_RENDERMODE_PLAY ||
                mRenderMode == TPPlayerCommon.TPPLAYER_PARAM_RENDERMODE_SKIP) {
            if (!mCurFrameInUse && mFrameQueue != null) {
                TPAVFrame frame;
                if ((frame = mFrameQueue.lastReadyFrame()) != null) {
                    // The video start time is stamped once, while it is still 0, with the current
                    // time when the first frame is taken.
                    if (mSyncInfo.getAVStartTime(SyncInfo.SYNCINFO_TYPE_VIDEO) == 0L) {
                        mSyncInfo.setAVStartTime(TPBasicUtil.tpgettime(), SyncInfo.SYNCINFO_TYPE_VIDEO);
                    }
                    mSyncInfo.updateVideoInfo(frame.pts, frame.utc, 0);

                    // The handoff happens under the lock so onDrawFrame sees mCurFrame and the
                    // flag change together. A destroyed surface also blocks the handoff.
                    synchronized (mGLLock) {
                        if (mRenderMode == TPPlayerCommon.TPPLAYER_PARAM_RENDERMODE_PLAY &&
                                !mSurfaceDestroyed) {
                            if (mCurFrame == null) {
                                mCurFrame = new TPAVFrame();
                            }
                            mCurFrame.RefFrom(frame);
                            mCurFrameInUse = true;
                            mVideoView.requestRender();
                        }
                    }
                    // The queue advances whether or not the frame was handed over; when it was,
                    // RefFrom has already taken it into mCurFrame.
                    mFrameQueue.advanceAfter(frame);
                }
            }
        }

        if (message != null)
            return mMessageForResponse;
        return null;
    }

    public SyncInfo getSyncInfo() {
        return mSyncInfo;
    }

    /**
     * Polls every millisecond until the renderer clears the handoff flag. On interrupt it restores
     * the thread's interrupt status and returns early, and the flag may still be set.
     */
    private void waitForCurFrameUsed() {
        while (mCurFrameInUse) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                RenderComponent.LogD(mSeqNumOfRC, mProgramId, "Wait for frame being used, While sleep is interrupted." + e);
                Thread.currentThread().interrupt();
                break;
            }
        }
    }
    /**
     * Drops the queue so the frame path in execute stops, marks the object stopped for isStopped
     * and resets sync info. The GL program and the last frame stay, so onDrawFrame can still
     * redraw the uploaded textures.
     */
    private void stop() {
        synchronized (mGLLock) {
            mIsStopped = true;
            mFrameQueue = null;
            mSyncInfo.updateVideoInfo(SyncInfo.SYNCINFO_PTS_INITIAL_VALUE, SyncInfo.SYNCINFO_UTC_INITIAL_VALUE, SyncInfo.SYNCINFO_BUFFER_DURATION_INITIAL_VALUE);
        }
    }

    /**
     * All gesture helpers follow one pattern. Under the lock they convert the points to GL
     * coordinates, pass them to the program and request a redraw. With no program yet they do
     * nothing and return 0.
     */
    private int doubleTouch(int action, int startX1, int startY1, int startX2, int startY2) {
        synchronized (mGLLock) {
            int ret = 0;
            if (mGLProgram != null) {
                ret = mGLProgram.doubleTouch(action, changeXCoordinate2Vertices(startX1),
                        changeYCoordinate2Vertices(startY1), changeXCoordinate2Vertices(startX2),
                        changeYCoordinate2Vertices(startY2));
                mVideoView.requestRender();
            }
            return ret;
        }
    }

    private int doubleClick(int clickX, int clickY, int zoomType) {
        synchronized (mGLLock) {
            int ret = 0;
            if (mGLProgram != null) {
                ret = mGLProgram.doubleClick(changeXCoordinate2Vertices(clickX),
                        changeYCoordinate2Vertices(clickY), zoomType);
                mVideoView.requestRender();
            }
            return ret;
        }
    }

    /**
     * moveRate is passed through unchanged; only the coordinates are converted.
     */
    private int singleTouch(int action, int startX, int startY, long moveRate) {
        synchronized (mGLLock) {
            int ret = 0;
            if (mGLProgram != null) {
                ret = mGLProgram.singleTouch(action, changeXCoordinate2Vertices(startX),
                        changeYCoordinate2Vertices(startY), moveRate);
                mVideoView.requestRender();
            }
            return ret;
        }
    }

    /**
     * Also does nothing without a program.
     */
    private void cancelZoom() {
        synchronized (mGLLock) {
            if (mGLProgram != null) {
                mGLProgram.cancelZoom();
                mVideoView.requestRender();
            }
        }
    }

    /**
     * updateParameter's result decides whether anything changed. Only a change marks the shader
     * for rebuild, so repeated identical messages cause no rebuild.
     */
    private void setMirroring(MirrorParameter mp) {
        synchronized (mGLLock) {
            if (mMirrorParameter.updateParameter(mp)) {
                mNeedUpdateShaderProgram = true;
                mVideoView.requestRender();
            }
        }
    }

    /**
     * Same change-only rule as mirroring. Enabling dewarping takes effect only if
     * getDewarpParameter finds a preset matching the current video size when the shader is built.
     */
    private void setDewarping(boolean isEnable) {
        synchronized (mGLLock) {
            if (mEnableDewarping != isEnable) {
                mEnableDewarping = isEnable;
                mNeedUpdateShaderProgram = true;
                mVideoView.requestRender();
            }
        }
    }

    /**
     * Haze removal follows the same change-only rebuild rule.
     */
    private void setHazerm(boolean isEnable) {
        synchronized (mGLLock) {
            if (mEnableHazerm != isEnable) {
                mEnableHazerm = isEnable;
                mNeedUpdateShaderProgram = true;
                mVideoView.requestRender();
            }
        }
    }

    /**
     * Sizes a fresh buffer from the length the program reports and lets the program fill it.
     * Returns null before the first program exists.
     */
    public TPByteArrayJNI getDisplayParams() {
        synchronized (mGLLock) {
            TPByteArrayJNI byteArray = null;
            if (mGLProgram != null) {
                byteArray = new TPByteArrayJNI(mGLProgram.getDisplayParamsLength());
                mGLProgram.getDisplayParams(byteArray);
            }
            return byteArray;
        }
    }

    /**
     * Always stores the mode and forces a shader rebuild. A positive length copies the bytes into
     * a new buffer that the next build consumes. A length of 0, as setDisplayMode passes, leaves
     * pending params as they are and never touches the null array.
     */
    private void setDisplayParams(int mode, int byteLength, TPByteArrayJNI byteArrayJNI) {
        RenderComponent.LogD(mSeqNumOfRC, mProgramId, "setDisplayParams::paramsLength = " + byteLength);
        synchronized (mGLLock) {
            mDisplayMode = mode;
            if (byteLength > 0) {
                mByteArray4DisplayParams = new TPByteArrayJNI(byteLength);
                mByteArray4DisplayParams.putObject(byteArrayJNI.getBufferPointer(), byteLength);
            }
            mNeedUpdateShaderProgram = true;
            mVideoView.requestRender();
        }
    }

    private void setDisplayMode(int mode) {
        setDisplayParams(mode, 0, null);
    }

    /**
     * An msec of 0 turns cruise off and any other value turns it on. The program is told only when
     * the on/off state flips, so a new nonzero interval while cruise is already on is not passed
     * on. Before the first program exists the call returns without changing mEnableCruise.
     */
    private void setFishEyeCruise(int msec) {
        synchronized (mGLLock) {
            if (mVideoView == null || mGLProgram == null) {
                return;
            }
            boolean isEnable = msec != 0;
            if (mEnableCruise != isEnable) {
                mEnableCruise = isEnable;
                mGLProgram.setCruise(msec);
                mVideoView.requestRender();
            }
        }
    }

    /**
     * Called from onDrawFrame under the lock before each handed-over frame is uploaded. With a
     * program present and the same format and size, it returns at once. A size change alone only
     * records the new size, which later dewarp preset lookups use; a format change replaces the
     * program.
     */
    private void checkFormat(int colorFormat, int width, int height) {
        if (mGLProgram != null && colorFormat == mCurColorFormat &&
                width == mCurVideoWidth && height == mCurVideoHeight)
            return;
        mCurVideoWidth = width;
        mCurVideoHeight = height;

        if (mGLProgram == null) {
            mCurColorFormat = colorFormat;
            mGLProgram = createGLProgram();
        } else if (colorFormat != mCurColorFormat) {
            mCurColorFormat = colorFormat;

            /* 取出GLProgram的DisplayParams信息, 最后设置进新格式的GLProgram, 回显 */
            TPByteArrayJNI tempByteArray = new TPByteArrayJNI(mGLProgram.getDisplayParamsLength());
            mGLProgram.getDisplayParams(tempByteArray);
            // Kept as pending params, so the buildShaderProgram call inside createGLProgram
            // applies them to the new program and then clears them.
            mByteArray4DisplayParams = tempByteArray;

            // The transition state is read here, before deInit tears the old program down.
            boolean hasTrans = mGLProgram.isInTransition();

            /* 删除原有格式的GLProgram,再创建一个新格式的GLProgram */
            if (mGLProgram instanceof JNIGLProgram) {
                ((JNIGLProgram) mGLProgram).deInit(true);
                mGLProgram = null;
            }
            mGLProgram = createGLProgram();

            /* 恢复巡航状态, 原先不在过渡中则取消过渡 */
            if (mGLProgram != null) {
                // Cruise comes back as 1 or 0 from the stored on/off flag, because the earlier
                // interval is not kept.
                mGLProgram.setCruise(mEnableCruise? 1 : 0);
                if (!hasTrans) {
                    mGLProgram.cancelTransition();
                }
            }
        }
    }

    /**
     * Chooses the program variant from mCurColorFormat, which callers must set first. Format 10
     * uses JNIGLProgram(0), 11 uses JNIGLProgram(1), and any other value is logged and falls back
     * to variant 0. A constructor exception is logged and yields null, which onDrawFrame treats as
     * a dropped frame.
     */
    private GLProgram createGLProgram() {
        GLProgram glProgram = null;
        switch (mCurColorFormat) {
            case 10:
                RenderComponent.LogD(mSeqNumOfRC, mProgramId, "do create a GLProgramI420.");
                try{
                    glProgram = new JNIGLProgram(0);
                } catch (Exception e) {
                    RenderComponent.LogD(mSeqNumOfRC, mProgramId, "create GLprogram failed." + e);
                }
                break;
            case 11:
                RenderComponent.LogD(mSeqNumOfRC, mProgramId, "do create a GLProgramNV12.");
                try{
                    glProgram = new JNIGLProgram(1);
                } catch (Exception e) {
                    RenderComponent.LogD(mSeqNumOfRC, mProgramId, "create GLProgram failed." + e);
                }
                break;
            default:
                RenderComponent.LogD(mSeqNumOfRC, mProgramId, "VideoGLPlayer unknown color format: "
                        + mCurColorFormat + ", create GLProgramI420 as also.");
                try {
                    glProgram = new JNIGLProgram(0);
                } catch (Exception e) {
                    RenderComponent.LogD(mSeqNumOfRC, mProgramId, "create GLprogram failed." + e);
                }
                break;
        }

        // A new program is set up from current state: display info, shaders, background, scale
        // mode and screen ratio. Then it gets this object as its window-plane listener.
        if (glProgram != null) {
            if(mByteArray4DisplayInfo != null)
                glProgram.setDisplayInfo(mByteArray4DisplayInfo);
            buildShaderProgram(glProgram);
            glProgram.setBackgroundColor(mVideoView.getVideoBackgroundColor());
            glProgram.setScaleMode(mVideoView.getScaleMode(), mVideoView.getDisplayRatio(),
                    (float) mVideoView.getVerticalOffset() / mCurScreenHeight);
            glProgram.setScreenRatio((float) mCurScreenHeight / mCurScreenWidth);
        }

        if (glProgram != null)
            ((JNIGLProgram)glProgram).setOnWinPlaneParamUpdateListener(this);
        return glProgram;
    }

    /**
     * Calls the no-argument buildProgram, so no option object is built from current state. Callers
     * must check mGLProgram for null first.
     */
    private void rebuildShaderProgram() {
        mGLProgram.buildProgram();
    }

    /**
     * Builds the options from mirroring, haze, dewarping and display mode. The dewarp flag is set
     * only when dewarping is enabled and a preset matches the video size; then the preset's native
     * pointer is passed, and otherwise the pointer is 0. Pending display params go in with the
     * build and are then dropped.
     */
    private void buildShaderProgram(GLProgram program) {
        JNIShaderBuildOption option;
        JNIDewarpParameter dewarpParameter = mEnableDewarping ?
                getDewarpParameter(mCurVideoWidth, mCurVideoHeight) : null;
        long dewarpParam = dewarpParameter != null ? dewarpParameter.getNativePointer() : 0;
        option = new JNIShaderBuildOption(mMirrorParameter.verticalValue, mMirrorParameter.horizontalValue,
                mEnableHazerm, dewarpParam != 0, dewarpParam, mDisplayMode);
        if (mByteArray4DisplayParams == null)
            program.buildProgram(option);
        else {
            program.buildProgram(option, mByteArray4DisplayParams);
            mByteArray4DisplayParams = null;
        }
        mNeedUpdateShaderProgram = false;
    }

    /**
     * Maps a pixel column to GL's -1 to 1 range. On a 1080-wide surface, x 0 gives -1, 540 gives 0
     * and 270 gives (540-1080)/1080 = -0.5.
     */
    private float changeXCoordinate2Vertices(int x) {
        return (2.0f * x - mCurScreenWidth) / mCurScreenWidth;
    }

    /**
     * On a 1920-high surface, y 0 gives 1, 960 gives 0 and 1920 gives -1.
     */
    private float changeYCoordinate2Vertices(int y) {
        // Y轴方向和openGL的顶点是相反的.
        return (mCurScreenHeight - 2.0f * y) / mCurScreenHeight;
    }

    /**
     * Returns the first preset whose width and height divide the video size by the same integer
     * factor. Because the division is integer, near matches also count: a 1920x1080 video against
     * a 1280x720 preset gives 1 and 1. Returns null when nothing matches or no list has been
     * received.
     */
    private JNIDewarpParameter getDewarpParameter(int viewWidth, int viewHeight) {
        for (int i = 0; mDewarpParameterList != null && i < mDewarpParameterList.length; i++) {
            if (viewWidth/mDewarpParameterList[i].getWidthPre() ==
                    viewHeight/mDewarpParameterList[i].getHeightPre())
                return mDewarpParameterList[i];
        }
        return null;
    }

    /**
     * On a new surface, an existing program's shaders are rebuilt and the last frame taken is
     * re-uploaded, so the next draw can show it without waiting for a new frame.
     */
    @Override
    public void onSurfaceCreated() {
        synchronized(mGLLock) {
            RenderComponent.LogD(mSeqNumOfRC, mProgramId, "Renderer: onSurfaceCreated");
            if (mGLProgram != null) {
                rebuildShaderProgram();
                if (mCurFrame != null) {
                    RenderComponent.LogD(mSeqNumOfRC, mProgramId, "buildTexture by latestConsumedFrame");
                    mGLProgram.buildTextures(mCurFrame);
                }
            }
        }
    }

    /**
     * Records the surface size that coordinate mapping, snapshots and scale setup use, and sets
     * the viewport to the whole surface. It resets the clear counter so the next two draws clear
     * to the background color, and gives any program the new scale mode and ratio.
     */
    @Override
    public void onSurfaceChanged(int width, int height) {
        synchronized(mGLLock) {
            mCurScreenWidth = width;
            mCurScreenHeight = height;
            JNIGLProgram.setViewPort(0, 0, mCurScreenWidth, mCurScreenHeight);
            mHasClearColorCount = 0;
            RenderComponent.LogD(mSeqNumOfRC, mProgramId, "Renderer: onSurfaceChanged, the new width = "
                    + width + ", height = " + height);
            if (mGLProgram != null) {
                mGLProgram.setScaleMode(mVideoView.getScaleMode(), mVideoView.getDisplayRatio(),
                        (float) mVideoView.getVerticalOffset() / mCurScreenHeight);
                mGLProgram.setScreenRatio((float) mCurScreenHeight / mCurScreenWidth);
            }
        }
    }

    /**
     * Swap is turned off first and on only after drawFrame, so a pass that draws nothing presents
     * no buffer. A handed-over frame is uploaded and drawn. Otherwise the existing textures are
     * redrawn, so gesture, shader and background changes show without a new frame.
     */
    @Override
    public void onDrawFrame() {
        mVideoView.setSwap(false);
        synchronized(mGLLock) {
            if (mHasClearColorCount < 2) {
                ++mHasClearColorCount;
                JNIGLProgram.clearColor(mVideoView.getVideoBackgroundColor());
            }

            if (mCurFrame != null && mCurFrameInUse) {
                checkFormat(mCurFrame.format, mCurFrame.width, mCurFrame.height);
                // Without a program the frame is dropped. The flag is still cleared and the
                // display mutex signalled, so the producer side is not left waiting.
                if (mGLProgram == null) {
                    mCurFrameInUse = false;
                    if (mCondMutex4Display != null)
                        mCondMutex4Display.condVarSafeSignal();
                    return;
                }
                if (mNeedUpdateShaderProgram) {
                    RenderComponent.LogD(mSeqNumOfRC, mProgramId, "update shader program, fishEyeMode = "
                            + mDisplayMode);
                    buildShaderProgram(mGLProgram);
                }
                mGLProgram.buildTextures(mCurFrame);

                // The flag drops and the signal fires right after buildTextures and before
                // drawing, so execute can take the next frame while this one is drawn.
                mCurFrameInUse = false;
                if (mCondMutex4Display != null)
                    mCondMutex4Display.condVarSafeSignal();

                int result = mGLProgram.drawFrame();
                mVideoView.setSwap(true);
                // Results 1, 2 and 3 ask for another pass right away; any other result leaves the
                // view idle until the next request.
                if (result == 2 ||
                        result == 1 ||
                        result == 3)
                    mVideoView.requestRender();
                mVideoView.startDisplay();
            } else if (mGLProgram != null) {
                if (mNeedUpdateShaderProgram) {
                    RenderComponent.LogD(mSeqNumOfRC, mProgramId, "update shader program with no new frame, fishEyeMode = "
                            + mDisplayMode);
                    buildShaderProgram(mGLProgram);
                }

                // This guard stops a redraw before the first upload. Background color changes
                // reach the program only in this branch, just before a redraw.
                if (mGLProgram.hasTextureBuilt()) {
                    if (mVideoView.isBackgroundColorChanged()) {
                        mVideoView.setIsBackgroundColorChanged(false);
                        mGLProgram.setBackgroundColor(mVideoView.getVideoBackgroundColor());
                    }
                    int result = mGLProgram.drawFrame();
                    mVideoView.setSwap(true);
                    if (result == 2 ||
                            result == 1 ||
                            result == 3)
                        mVideoView.requestRender();
                }
            }
        }
    }

    /**
     * Allows execute to hand over frames again.
     */
    @Override
    public void surfaceCreated() {
        synchronized(mGLLock) {
            mSurfaceDestroyed = false;
        }
        RenderComponent.LogD(mSeqNumOfRC, mProgramId, "SurfaceHolderCallback: surfaceCreated");
    }

    @Override
    public void surfaceChanged() {
        RenderComponent.LogD(mSeqNumOfRC, mProgramId, "SurfaceHolderCallback: surfaceChanged");
    }

    /**
     * Blocks further handoff and releases a frame that was handed over but never drawn. It signals
     * the display mutex so a waiter wakes.
     */
    @Override
    public void surfaceDestroyed() {
        synchronized(mGLLock) {
            mSurfaceDestroyed = true;
            if (mCurFrameInUse) {
                mCurFrameInUse = false;
                if (mCondMutex4Display != null)
                    mCondMutex4Display.condVarSafeSignal();
            }
        }
        RenderComponent.LogD(mSeqNumOfRC, mProgramId, "SurfaceHolderCallback: surfaceDestroyed");
    }

    /**
     * Passes the visible window range the GL program reports on to the view.
     */
    @Override
    public void onWinPlaneParamsUpdate(float startV, float endV, float startU, float endU) {
        if (mVideoView != null)
            mVideoView.onGetDisplayParams(startV, endV, startU, endU);
    }

    /**
     * Returns true once the read is queued, not when it succeeds. The bitmap goes to the view's
     * onGetBitmapOfSnapshot, or null if the pixels could not be read. Without a program nothing is
     * queued and the method returns false.
     */
    @Override
    public boolean reqGetBitmapOfSnapshot() {
        synchronized (mGLLock){
            boolean success = false;
            if (mGLProgram != null) {
                success = true;
                mVideoView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap snapshot = null, tempBitmap = Bitmap.createBitmap(
                                mCurScreenWidth, mCurScreenHeight, Bitmap.Config.ARGB_8888);
                        if (mGLProgram.readPixelsRGBA8888(0,0, mCurScreenWidth,
                                mCurScreenHeight, tempBitmap)) {
                            RenderComponent.LogD(mSeqNumOfRC, mProgramId, "readPixelsRGBA8888 success");
                            Matrix matrix = new Matrix();
                            // Mirroring left to right and then rotating 180 degrees amounts to a
                            // vertical flip of the image that was read.
                            matrix.postScale(-1.0f, 1.0f);
                            matrix.postRotate(180.0f);
                            snapshot = Bitmap.createBitmap(tempBitmap, 0, 0, mCurScreenWidth,
                                    mCurScreenHeight, matrix, true);
                        }
                        // The temporary bitmap is recycled on both paths; the flipped copy is a
                        // separate bitmap.
                        tempBitmap.recycle();
                        mVideoView.onGetBitmapOfSnapshot(snapshot);
                    }

                });
            }
            return success;
        }
    }

    /**
     * Truncates the touch point to whole pixels, converts it to GL coordinates and asks the
     * program. It needs a program to exist.
     */
    @Override
    public boolean isInVideoArea(float x, float y) {
        return mGLProgram.isInVideoArea(changeXCoordinate2Vertices((int)x), changeYCoordinate2Vertices(((int)y)));
    }

    /**
     * Stores the target URI and extra info before queueing, so a reader of getSnapshotInfo can
     * match them to the result. The queued task writes a JPEG of the whole surface, records OK or
     * FAIL, and only then sets the finish flag, so a poller that sees finish can read the result.
     */
    private boolean reqGetFileOfSnapshot(final String snapshotURL, final long snapExtraInfo) {
        synchronized (mGLLock) {
            boolean success = false;
            if (mGLProgram != null) {
                success = true;
                mSnapshotInfo.setSnapshotUri(snapshotURL);
                mSnapshotInfo.setSnapshotExtraInfo(snapExtraInfo);

                mVideoView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (mGLProgram.readPixels2JpgFile(0, 0, mCurScreenWidth,
                                mCurScreenHeight, mSnapshotInfo.getSnapshotUri(), true)) {
                            mSnapshotInfo.setSnapshotResult(TPPlayerCommon.TPPLAYER_EC_OK);
                        } else {
                            mSnapshotInfo.setSnapshotResult(TPPlayerCommon.TPPLAYER_EC_FAIL);
                        }
                        mSnapshotInfo.setSnapshotFinish(true);
                    }
                });
            }
            return success;
        }
    }

    /**
     * Tears down the native program under the lock so no draw or gesture uses it during release. A
     * later handed-over frame makes checkFormat create a new one.
     */
    public void release() {
        synchronized(mGLLock) {
            if (mGLProgram != null) {
                if (mGLProgram instanceof JNIGLProgram)
                    ((JNIGLProgram) mGLProgram).deInit(false);
                mGLProgram = null;
            }
        }
    }
}
