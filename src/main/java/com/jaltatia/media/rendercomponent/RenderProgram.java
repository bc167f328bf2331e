/*
 * Ties one program's video output and audio output thread together, both fed from native frame
 * queues that arrive as raw pointers. The constructor and start() go through initAVOut, which
 * resets the sync state and then creates, restarts or drops each output. execute() reads a
 * message's id and payload, decides whether video, audio or both should see it, and may create or
 * restart outputs when new frame queues are announced. It then folds both results into one reused
 * response object. Render mode, volume and cached display info are kept here so outputs created
 * later start with the latest values.
 */
package com.jaltatia.media.rendercomponent;

import android.content.Context;
import android.media.AudioTrack;

import com.jaltatia.applibs.util.TPByteArray;
import com.jaltatia.applibs.util.TPByteArrayJNI;
import com.jaltatia.applibs.util.TPCondMutexJNI;
import com.jaltatia.applibs.util.TPMessage;
import com.jaltatia.applibs.util.TPMessageJNI;
import com.jaltatia.media.common.SnapshotInfo;
import com.jaltatia.media.common.SyncInfo;
import com.jaltatia.media.common.TPPlayerCommon;
import com.jaltatia.media.common.TPTextureVideoView;
import com.jaltatia.media.jni.JNITPAVFrameQueue;
import com.jaltatia.media.rendercomponent.Audio.AudioOutThread;
import com.jaltatia.media.rendercomponent.Video.VideoOut;

public class RenderProgram {
    private VideoOut mVideoOut;  // video out
    private AudioOutThread mAudioOutThread; // audio out thread

    private SyncInfo mSyncInfo;   // stored information about sync

    private boolean mIsActive;   //  is working

    private int mRenderMode;  // render mode

    /**
     * Kept so execute can build a VideoOut later, when a frame-queue message arrives.
     */
    private final Context mContextForView;

    private int mSeqNumOfRC;
    private int mProgramId;

    /**
     * Starts at AudioTrack.getMaxVolume() and is handed to each AudioOutThread created afterwards.
     */
    private float mVolume;

    /**
     * Handed to every VideoOut; its native pointer is also set on each audio frame queue.
     */
    private TPCondMutexJNI mCondMutex4Data;
    private TPCondMutexJNI mCondMutex4Display;

    /**
     * One object reused by every execute call with a non-null message, so a previously returned
     * response changes on the next call.
     */
    private TPMessage mMessageForResponse;  //  response message

    /**
     * Null until setDisplayInfo is called; applied to any VideoOut created after that.
     */
    private TPByteArrayJNI mByteArray4DisplayInfo;

    public RenderProgram(Context context,
                         long videoNativeQueuePointer,  //  VideoFrameQueue pointer
                         long audioNativeQueuePointer,  //  AudioFrameQueue pointer
                         int seqNumOfRC,
                         int progId,  // ID of program
                         int renderMode,
                         TPByteArrayJNI timestampInfo,
                         TPCondMutexJNI condMutex,
                         TPCondMutexJNI condMutex4Display) {
        mContextForView = context;
        mSeqNumOfRC = seqNumOfRC;
        mProgramId = progId;
        mMessageForResponse = new TPMessageJNI();
        mVideoOut = null;
        mAudioOutThread = null;
        // The constructor's renderMode argument does not set this field; initAVOut passes it to
        // the VideoOut in its own slot.
        mRenderMode = TPPlayerCommon.TPPLAYER_PARAM_RENDERMODE_IDLE;
        mVolume = AudioTrack.getMaxVolume();
        mByteArray4DisplayInfo = null;
        mCondMutex4Data = condMutex;
        mCondMutex4Display = condMutex4Display;
        // Must run last, because initAVOut reads mCondMutex4Data, mVolume and
        // mByteArray4DisplayInfo.
        initAVOut(context, videoNativeQueuePointer, audioNativeQueuePointer, seqNumOfRC, progId, renderMode, timestampInfo);
    }

    public void start(Context context,
                      long videoNativeQueuePointer,
                      long audioNativeQueuePointer,
                      int seqNumOfRC,
                      int progId,  // ID of program
                      int renderMode,
                      TPByteArrayJNI timestampInfo) {
        // Goes through the same path as construction: a fresh SyncInfo, mIsActive set to true, an
        // existing VideoOut restarted, and the audio thread reference replaced.
        initAVOut(context, videoNativeQueuePointer, audioNativeQueuePointer, seqNumOfRC, progId, renderMode, timestampInfo);
    }

    public void setDisplayInfo(TPByteArrayJNI displayInfo) {
        // Stored before forwarding, so a VideoOut created later still receives it.
        mByteArray4DisplayInfo = displayInfo;
        VideoOut videoOut = mVideoOut;
        if (videoOut != null) {
            videoOut.setDisplayInfo(displayInfo);
        }
    }


    public void stop() {
        // Only clears the audio reference and the flags; the VideoOut is kept until release() is
        // called.
        mAudioOutThread = null;
        mIsActive = false;
        mRenderMode = TPPlayerCommon.TPPLAYER_PARAM_RENDERMODE_IDLE;
    }

    /**
     * is running
     *
     * @return whether the program is active
     */
    public boolean isActive() {
        return mIsActive;
    }

    public boolean isQueueIdle() {
        VideoOut videoOut = mVideoOut;
        // With no VideoOut the queue counts as idle, and isRenderBusy reports false.
        return videoOut == null ? true : videoOut.isQueueIdle();
    }

    public boolean isRenderBusy() {
        VideoOut videoOut = mVideoOut;
        return videoOut == null ? false : videoOut.isBusy();
    }

    public boolean isIdle() {
        // Same as mVideoOut == null || mVideoOut.isIdle().
        if (mVideoOut == null) {
            return true;
        } else if (mVideoOut.isIdle()) {
            return true;
        } else {
            return false;
        }
    }

    public TPTextureVideoView getView() {
        if (mVideoOut != null) {
            return mVideoOut.getView();
        }
        return null;
    }

    public SnapshotInfo getVideoOutSnapshotInfo(){
        if(mVideoOut == null){
            return null;
        }else{
            return mVideoOut.getSnapshotInfo();
        }
    }
    /**
     * get the synchronize information.
     * The information is for synchronize the value of time stamp
     *
     * @return synchronize information
     */
    public SyncInfo getSyncInfo() {
        // Video values are merged first, then audio. A missing output leaves its earlier values in
        // place, which is why execute resets the audio part when it drops the audio thread.
        if (mVideoOut != null) {
            mSyncInfo.updateFromSyncInfo(mVideoOut.getSyncInfo(), SyncInfo.SYNCINFO_TYPE_VIDEO);
        }
        if (mAudioOutThread != null) {
            mSyncInfo.updateFromSyncInfo(mAudioOutThread.getSyncInfo(), SyncInfo.SYNCINFO_TYPE_AUDIO);
        }
        return mSyncInfo;
    }

    public TPByteArrayJNI getDisplayParams(){
        if(mVideoOut != null){
            return mVideoOut.getDisplayParams();
        }
        return null;
    }

    /**
     * execute the message
     *
     * @param msg message to execute
     * @return response message, or null if msg is null
     */
    public TPMessage execute(TPMessage msg) {

        boolean needReleaseAVOut = false;
        // A null here means that output gets nothing. VideoOut.execute is still called, with null.
        TPMessage videoMsg = null;
        TPMessage audioMsg = null;

        if (msg != null) {
            switch (msg.getID()) {
                case TPPlayerCommon.TPPLAYER_MSG_SET_RENDERMODE: {  // set render mode
                    TPByteArray ba = msg.array();
                    // The payload starts with 4 bytes that are skipped; the mode is the int in
                    // bytes 4 to 7.
                    ba.seek(4);
                    mRenderMode = ba.getInt();
                    RenderComponent.LogD(mSeqNumOfRC, mProgramId, "RP:recieve message set_rendermode: " + mRenderMode);
                    videoMsg = msg;
                    audioMsg = msg;
                    break;
                }
                case TPPlayerCommon.TPPLAYER_MSG_FLUSH: {
                    videoMsg = msg;
                    audioMsg = msg;
                    break;
                }
                // Id 1 goes to video only, the same as CONFIG_DISPLAY.
                case 1:
                case TPPlayerCommon.TPPLAYER_MSG_CONFIG_DISPLAY:
                    videoMsg = msg;
                    break;
                case TPPlayerCommon.TPPLAYER_MSG_PROGRAM_INFO:
                case TPPlayerCommon.TPPLAYER_MSG_FRAMEQUEUE_CHANGE:  // create or restart the AV outputs with the given frame queues
                {
                    // PROGRAM_INFO is acted on only when param0 is 2. Otherwise nothing is
                    // forwarded, but a response is still built.
                    if (msg.getID() == TPPlayerCommon.TPPLAYER_MSG_PROGRAM_INFO && msg.getParam0() != 2) {
                        break;
                    }
                    audioMsg = msg;
                    TPByteArrayJNI byteArr = (TPByteArrayJNI) msg.array();
                    // After the 4-byte skip the payload holds the video queue pointer and then the
                    // audio queue pointer, 8 bytes each. PROGRAM_INFO adds an int length and that
                    // many timestamp bytes, which are copied into a new native buffer; for
                    // example, a length of 16 copies 16 bytes.
                    byteArr.seek(4);
                    long videoNativeQueuePointer = byteArr.getLong();
                    long audioNativeQueuePointer = byteArr.getLong();
                    TPByteArrayJNI timeStampArray = null;
                    if (msg.getID() != TPPlayerCommon.TPPLAYER_MSG_FRAMEQUEUE_CHANGE) {
                        int length = byteArr.getInt();
                        timeStampArray = new TPByteArrayJNI(length);
                        byteArr.getObject(timeStampArray.getBufferPointer(), length);
                    }

                    // create VideoOut or VideoOut -> restart()
                    if (mVideoOut != null) {  //  VideoOut has been created
                        // A running VideoOut gets the message itself. A stopped one is restarted
                        // only for a non-zero pointer, and the message is withheld from it.
                        if (!mVideoOut.isStopped()) {
                            videoMsg = msg;
                        } else {  // VideoOut has been stopped
                            if (mVideoOut.isStopped() && videoNativeQueuePointer != 0) {
                                mVideoOut.restart(new JNITPAVFrameQueue(videoNativeQueuePointer), mRenderMode, msg.getParam1(), timeStampArray);
                            }
                            videoMsg = null;  // reset message
                        }
                    } else {  //  VideoOut is not created
                        // Created lazily, with the cached display info. The message is not
                        // forwarded, because the constructor has already taken its parameters.
                        if (videoNativeQueuePointer != 0) {
                            mVideoOut = new VideoOut(mContextForView, new JNITPAVFrameQueue(videoNativeQueuePointer), mSeqNumOfRC, mProgramId, mRenderMode, msg.getParam1(), timeStampArray, mCondMutex4Data, mCondMutex4Display);
                            mVideoOut.setDisplayInfo(mByteArray4DisplayInfo);
                        }
                        videoMsg = null;
                    }

                    // create AudioOutThread
                    if (mAudioOutThread == null) {

                        // A new thread is built with the current mode and volume, so the message
                        // is withheld from it.
                        if (audioNativeQueuePointer != 0) {
                            JNITPAVFrameQueue uiMutexQueue = new JNITPAVFrameQueue(audioNativeQueuePointer);
                            uiMutexQueue.setCondMutex(mCondMutex4Data.getPointer()); // JNITPAVFrameQueue 实现uimutex
                            mAudioOutThread = new AudioOutThread(uiMutexQueue,
                                    mSeqNumOfRC,
                                    mProgramId,
                                    mRenderMode,
                                    mVolume);
                            mAudioOutThread.start();
                        }
                        audioMsg = null;
                    } else {   // AudioOutThread has been created
                        // An existing thread still handles audioMsg, then is dropped at the end of
                        // execute.
                        if (audioNativeQueuePointer == 0) {  // don't deliver audio data, need to delete old player
                            needReleaseAVOut = true;
                        }
                    }
                    break;
                }
                case TPPlayerCommon.TPPLAYER_MSG_SET_POSTPROC:
                case TPPlayerCommon.TPPLAYER_MSG_GET_DISPLAY_PARAMS: {
                    videoMsg = msg;
                    break;
                }
                case TPPlayerCommon.TPPLAYER_MSG_CONFIG_AUDIO: {  // set speaker volume
                    TPByteArray ba = msg.array();
                    ba.seek(4);
                    int type = msg.getParam0();
                    if (type == TPPlayerCommon.TPPLAYER_PARAM_AUDIO_VOLUME) {
                        // The volume is read as a double after the 4-byte skip and narrowed to
                        // float. It is kept even with no thread, so the next thread starts with
                        // it.
                        mVolume = (float) ba.getDouble();
                    }


                    // Every CONFIG_AUDIO type reaches an existing thread, not only volume.
                    if (mAudioOutThread != null) {
                        audioMsg = msg;
                    }
                    break;
                }
            }

            //  prepare the response message
            mMessageForResponse.copyFrom(msg);
            // Param0 defaults to 0 (success); the video and audio results below may overwrite it.
            mMessageForResponse.setParam0(0);

        }
        // execute videoMsg
        if (mVideoOut != null && !mVideoOut.isStopped()) {
            TPMessage vResult = mVideoOut.execute(videoMsg);

            if (vResult != null) {
                // EXTRA_INFO replaces the whole response. Otherwise, a CONFIG_DISPLAY result or a
                // non-zero code only copies param0.
                if (vResult.getID() == TPPlayerCommon.TPPLAYER_MSG_EXTRA_INFO) {
                    mMessageForResponse.copyFrom(vResult);
                } else
                    // get success results or error results
                    if ((vResult.getID() == TPPlayerCommon.TPPLAYER_MSG_CONFIG_DISPLAY) ||
                        (vResult.getParam0() != 0)) {
                    mMessageForResponse.setParam0(vResult.getParam0());
                }
            }
        } else {
            if (mVideoOut != null) {
                RenderComponent.LogD(mSeqNumOfRC, mProgramId, "Error: VideoOut is stopped when run execute ");
            }
        }

        // execute audioMsg
        if (mAudioOutThread != null && audioMsg != null) {
            TPMessage aResult = mAudioOutThread.handleMsg(audioMsg);

            // Only a non-zero audio code is copied, so an audio error overrides whatever video
            // left in param0.
            if (aResult != null && aResult.getParam0() != 0) {
                mMessageForResponse.setParam0(aResult.getParam0());
            }
        }

        // Done after both outputs have handled their messages. Resetting the audio PTS and buffer
        // duration keeps getSyncInfo from reporting the dropped thread's values.
        if (needReleaseAVOut) {
            RenderComponent.LogD(mSeqNumOfRC, mProgramId, "audioOutThread is released");
            mAudioOutThread = null;
            // clear audio pts
            mSyncInfo.updateAudioInfo(SyncInfo.SYNCINFO_PTS_INITIAL_VALUE, SyncInfo.SYNCINFO_BUFFER_DURATION_INITIAL_VALUE);
        }


        // A null request returns null even though VideoOut was still run above.
        if (msg != null) {
            return mMessageForResponse;
        } else {
            return null;
        }

    }

    /**
     * initialize the AVOut
     * called from the constructor and start()
     */
    private void initAVOut(Context context, long videoNativeQueuePointer, long audioNativeQueuePointer,
                           int seqNumOfRC, int progId, int renderMode, TPByteArrayJNI timestampInfo) {
        // create SyncInfo. SyncInfo is need to clear when call this function.
        mSyncInfo = new SyncInfo(SyncInfo.SYNCINFO_PTS_INITIAL_VALUE, SyncInfo.SYNCINFO_BUFFER_DURATION_INITIAL_VALUE, SyncInfo.SYNCINFO_PTS_INITIAL_VALUE, SyncInfo.SYNCINFO_BUFFER_DURATION_INITIAL_VALUE);

        // Set on every init, whether or not any output is created.
        mIsActive = true;

        // set up VideoOut
        if (videoNativeQueuePointer != 0) {
            if (mVideoOut == null) {
                mVideoOut = new VideoOut(context, new JNITPAVFrameQueue(videoNativeQueuePointer), seqNumOfRC, progId, mRenderMode, renderMode, timestampInfo, mCondMutex4Data, mCondMutex4Display);
                mVideoOut.setDisplayInfo(mByteArray4DisplayInfo);
            } else {
                mVideoOut.restart(new JNITPAVFrameQueue(videoNativeQueuePointer), mRenderMode, renderMode, timestampInfo);
            }
        } else {
            if (mVideoOut != null) {
                mVideoOut.release();
            }
            mVideoOut = null;
        }

        // set up AudioOutThread
        if (audioNativeQueuePointer != 0) {
            JNITPAVFrameQueue uiMutexQueue = new JNITPAVFrameQueue(audioNativeQueuePointer);
            uiMutexQueue.setCondMutex(mCondMutex4Data.getPointer()); // JNITPAVFrameQueue 实现uimutex
            mAudioOutThread = new AudioOutThread(uiMutexQueue, seqNumOfRC, progId, mRenderMode, mVolume);
            mAudioOutThread.start();
        } else {
            mAudioOutThread = null;
        }

    }

    /**
     * release the VideoOut and set it to null
     */
    public void release() {
        // Only the video side is released; the audio thread reference and mIsActive are left
        // unchanged.
        if (mVideoOut != null) {
            mVideoOut.release();
            mVideoOut = null;
        }
    }


}
