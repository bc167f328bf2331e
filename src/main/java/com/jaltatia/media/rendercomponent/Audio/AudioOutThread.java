/*
 * Plays decoded PCM audio frames on an Android AudioTrack from its own thread and tracks the
 * playback position as a presentation timestamp for A/V sync. Other threads call handleMsg, which
 * stores requested changes in the mNew* fields and mFlushing, then blocks in waitForStateUnified
 * until run applies them to the mCur* fields. run pulls frames from the frame queue, recreates the
 * AudioTrack when the format changes, writes the samples, and records each frame's pts and sample
 * count in mPTSQueue. onPeriodicNotification, on a separate handler thread, drains that queue as
 * samples are played to compute mCurrentPTS, which getSyncInfo reports.
 */
package com.jaltatia.media.rendercomponent.Audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Handler;

import com.jaltatia.applibs.util.TPBasicUtil;
import com.jaltatia.applibs.util.TPByteArray;
import com.jaltatia.applibs.util.TPMessage;
import com.jaltatia.media.common.MyHandlerThread;
import com.jaltatia.media.common.SyncInfo;
import com.jaltatia.media.common.TPAVFrameQueue;
import com.jaltatia.media.common.TPPlayerCommon;
import com.jaltatia.media.jni.JNITPAVFrameQueue;
import com.jaltatia.media.jni.TPAVFrame;
import com.jaltatia.media.rendercomponent.RenderComponent;

import java.util.LinkedList;
import java.util.Queue;

public class AudioOutThread extends Thread implements AudioTrack.OnPlaybackPositionUpdateListener{

    /**
     * With a period of sampleRate / 100 samples each notification marks 10 ms of playback, e.g.
     * 441 samples at 44100 Hz.
     */
    private final static int AUDIO_PLAY_TIME_DOMAIN = 100;  // notification periods per second

    /**
     * incoming audio frames
     */
    private TPAVFrameQueue mAudioFrameQueue;

    /**
     * current volume
     */
    private volatile float mCurVolume;

    /**
     * new volume
     */
    private volatile float mNewVolume;

    /**
     * current volume coefficient
     */
    private volatile float mCurVolumeCoefficient;

    /**
     * new volume coefficient
     */
    private volatile float mNewVolumeCoefficient;

    /**
     * current render mode
     */
    private volatile int mCurRenderMode;

    /**
     * new render mode
     */
    private volatile int mNewRenderMode;
    /**
     * current audio sample rate
     */
    private int mCurSampleRate;

    /**
     * current audio channel count
     */
    private int mCurChannelCount;

    /**
     * current audio bits per sample
     */
    private int mCurNumberOfBits;

    /**
     * 是否正在刷新队列
     */
    private volatile boolean mFlushing;

    /**
     * One entry per frame written to the AudioTrack, in write order, so the head is the frame
     * currently being played; guarded by mBufferdSamplesLock together with mBufferdSamples,
     * mSamplesConsumed and mCurrentPTS.
     */
    private final Queue<AudioStreamBean> mPTSQueue;

    /**
     * current audio pts.
     * -1 indicates that has not yet start playing
     */
    private long mCurrentPTS;

    /**
     * counter of samples has been consumed
     */
    private int mSamplesConsumed;

    /**
     * timeScale
     */
    private long mCurTimeScale;

    /**
     * 缓存中的sample个数
     */
    private int mBufferdSamples;

    /**
     * 具体某个解码器的索引
     */
    private int mProgramIndex;

    /**
     * 请求流程的序列号
     */
    private int mSeqNumOfRC;

    /**
     * AudioStream start time
     */

    private long mAudioStartTime;

    /**
     * Reused object returned by every getSyncInfo call after its fields are refreshed.
     */
    private SyncInfo mSyncInfo;

    /**
     * Created by configure and released by run; creation and release happen under mAudioTrackLock
     * because waitForStateUnified may pause it from the caller's thread.
     */
    private AudioTrack mAudioTrack;

    /**
     * Handler of the callback thread, passed to the AudioTrack so position notifications run there
     * rather than on the writing thread.
     */
    private Handler mHandler;

    /**
     * 一个period对应的sample个数
     */
    private int mSamplesPerNotificationPeriod;

    /**
     * Guards the PTS bookkeeping shared between the writing thread and the notification thread.
     */
    private final Object mBufferdSamplesLock;

    private final Object mAudioTrackLock;

    /**
     * The time scale defaults to 90000 ticks per second until the first frame supplies its own,
     * and mCurrentPTS starts at -1 until a notification computes it.
     */
    public AudioOutThread(TPAVFrameQueue audioFrameQueue, int seqNumOfRc, int programIndex,
                          int curRenderMode, float curVolume) {
        mSeqNumOfRC = seqNumOfRc;

        mProgramIndex = programIndex;

        mAudioFrameQueue = audioFrameQueue;

        mCurVolume = curVolume;

        mNewVolume = curVolume;

        mCurRenderMode = curRenderMode;

        mNewRenderMode = curRenderMode;

        mCurVolumeCoefficient = 1.0f;

        mNewVolumeCoefficient = 1.0f;

        mFlushing = false;

        mPTSQueue = new LinkedList<AudioStreamBean>();

        mCurrentPTS = -1;

        mSamplesConsumed = 0;

        mAudioStartTime = 0;

        mBufferdSamples = 0;

        mCurTimeScale = 90000;

        mBufferdSamplesLock = new Object();

        mAudioTrackLock = new Object();

        mSyncInfo = new SyncInfo(SyncInfo.SYNCINFO_PTS_INITIAL_VALUE, SyncInfo.SYNCINFO_BUFFER_DURATION_INITIAL_VALUE, SyncInfo.SYNCINFO_PTS_INITIAL_VALUE, SyncInfo.SYNCINFO_BUFFER_DURATION_INITIAL_VALUE);

        RenderComponent.LogD(mSeqNumOfRC, mProgramIndex, "construct AudioTrackThread");
    }

    /**
     * Buffered duration in ms is (mBufferdSamples - mSamplesConsumed) * 1000 / mCurSampleRate,
     * e.g. (4410 - 441) * 1000 / 44100 = 90 ms; it is skipped while the sample rate is still 0,
     * before any track has been configured.
     */
    public SyncInfo getSyncInfo() {
        mSyncInfo.setAVStartTime(mAudioStartTime, SyncInfo.SYNCINFO_TYPE_AUDIO);

        if(0 != mCurSampleRate)
        {
            mSyncInfo.updateAudioInfo(mCurrentPTS, (mBufferdSamples - mSamplesConsumed) * 1000 / mCurSampleRate);
        }

        return mSyncInfo;
    }

    public TPMessage handleMsg(TPMessage msg)
    {
        if(msg == null)
        {
            return null;
        }

        TPByteArray byteArray = msg.array();
        // Payload reads start 4 bytes into the message array.
        byteArray.seek(4);
        switch (msg.getID())
        {
            case TPPlayerCommon.TPPLAYER_MSG_FLUSH: // flush audio
                if (!mFlushing)
                {
                    mFlushing = true;
                }
                break;
            case TPPlayerCommon.TPPLAYER_MSG_CONFIG_AUDIO: // set volume / volume coefficient

                if(msg.getParam0() == TPPlayerCommon.TPPLAYER_PARAM_AUDIO_VOLUME)
                {
                    mNewVolume = (float)byteArray.getDouble();
                }
                else if(msg.getParam0() == TPPlayerCommon.TPPLAYER_PARAM_AUDIO_VOLUME_COEFFICIENT)
                {
                    mNewVolumeCoefficient = (float)byteArray.getDouble();
                }
                break;
            case TPPlayerCommon.TPPLAYER_MSG_PROGRAM_INFO: // update stream
                // Program info with param0 equal to 2 falls through into the frame queue change
                // handling below; any other value is ignored.
                if(msg.getParam0() != 2)
                {
                    break;
                }
            case TPPlayerCommon.TPPLAYER_MSG_FRAMEQUEUE_CHANGE: // start audio render thread
                // The native queue pointer sits after 8 more bytes of payload.
                byteArray.advance(8);
                long nativePointer = byteArray.getLong();
                if(nativePointer != 0 && nativePointer != mAudioFrameQueue.getNativePointer())
                {
                    RenderComponent.LogD(mSeqNumOfRC, mProgramIndex, "change audioFrameQueue");

                    // Output is paused and waitForStateUnified waits until run has applied the
                    // pause, so the loop is not reading the old queue while it is replaced;
                    // afterwards the saved mode is restored the same way.
                    int saveMode = mCurRenderMode;
                    //先暂停音频输出
                    if(mCurRenderMode == TPPlayerCommon.TPPLAYER_PARAM_RENDERMODE_PLAY || mCurRenderMode == TPPlayerCommon.TPPLAYER_PARAM_RENDERMODE_SKIP)
                    {
                        mNewRenderMode = TPPlayerCommon.TPPLAYER_PARAM_RENDERMODE_PAUSE;
                        waitForStateUnified();
                    }

                    mAudioFrameQueue = new JNITPAVFrameQueue(nativePointer);

                    //恢复到原来的状态
                    if(saveMode != mCurRenderMode)
                    {
                        mNewRenderMode = saveMode;
                        waitForStateUnified();
                    }
                }
                else if(nativePointer == 0)
                {
                    RenderComponent.LogD(mSeqNumOfRC, mProgramIndex, "stop audioOutThread");
                    //传入空指针后，获取到数据为空，退出AudioThread
                    mNewRenderMode = TPPlayerCommon.TPPLAYER_PARAM_RENDERMODE_STOP;
                }

                break;
            case TPPlayerCommon.TPPLAYER_MSG_SET_RENDERMODE: // set render mode

                mNewRenderMode = byteArray.getInt();

                break;
            default:
                break;
        }
        // Every message ends here, so the caller returns only after run has applied all pending
        // mode, volume, coefficient and flush changes, or once the thread is no longer alive.
        waitForStateUnified();

        return null;
    }

    @Override
    public void run() {

        byte[] audioDataHolder = null;

        //创建一个线程对象
        MyHandlerThread handlerThread = new MyHandlerThread("audio track callback");
        //启动线程
        handlerThread.start();

        // configure registers the playback listener with mHandler, so the loop must not start
        // before the callback thread has created its handler; polling sleeps 1 ms, and an
        // interrupt here quits that thread and ends run.
        while(handlerThread.mHandler == null) {
            try {
                Thread.sleep(1);    //  避免忙等
            } catch (InterruptedException e)
            {
                RenderComponent.LogD(mSeqNumOfRC, mProgramIndex, "Wait for getting mHandler, while sleep is interrupted." + e);
                handlerThread.quit();
                return;
            }
        }
        mHandler = handlerThread.mHandler;
        RenderComponent.LogD(mSeqNumOfRC, mProgramIndex, "handler is got, start audio track writing loop");


        while (!Thread.currentThread().isInterrupted()){

            // Pending changes are applied once per iteration in a fixed order: mode, volume,
            // coefficient, flush, then at most one frame is written.
            if(mCurRenderMode != mNewRenderMode)
            {
                switch (mNewRenderMode) {
                    case TPPlayerCommon.TPPLAYER_PARAM_RENDERMODE_PLAY: // play
                        if (mAudioTrack != null) {
                            mAudioTrack.play();
                            // The volume is restored because skip mode may have left the track at
                            // minimum volume.
                            setVolume(mCurVolume);
                        }

                        break;
                    case TPPlayerCommon.TPPLAYER_PARAM_RENDERMODE_PAUSE: // pause
                        if (mAudioTrack != null) {
                            mAudioTrack.pause();
                        }
                        break;
                    case TPPlayerCommon.TPPLAYER_PARAM_RENDERMODE_SKIP: // mute
                        if (mAudioTrack != null) {
                            // Skip keeps the track playing at minimum volume, so data is still
                            // consumed and the PTS keeps advancing while nothing is heard.
                            mAudioTrack.play();
                            setVolume(AudioTrack.getMinVolume());
                        }
                        break;
                    case TPPlayerCommon.TPPLAYER_PARAM_RENDERMODE_STOP: // stop
                    case TPPlayerCommon.TPPLAYER_PARAM_RENDERMODE_STOP_UTIL_FINISH: // done
                        if (mAudioTrack != null) {
                            synchronized (mAudioTrackLock) {
                                // Stop-until-finish calls stop, which in streaming mode lets
                                // already written data play out before release; plain stop pauses
                                // and flushes, discarding buffered data first.
                                if (mNewRenderMode == TPPlayerCommon.TPPLAYER_PARAM_RENDERMODE_STOP_UTIL_FINISH) {
                                    mAudioTrack.stop();
                                    mAudioTrack.release();
                                } else {
                                    mAudioTrack.pause();
                                    mAudioTrack.flush();
                                    mAudioTrack.release();
                                }
                                mAudioTrack = null;
                            }
                        }
                        break;
                }
                mCurRenderMode = mNewRenderMode;
            }


            if(mCurVolume != mNewVolume)
            {
                // In skip mode the new volume is only recorded, keeping the track muted; it is
                // applied when play mode restores mCurVolume.
                if(mCurRenderMode != TPPlayerCommon.TPPLAYER_PARAM_RENDERMODE_SKIP)
                    setVolume(mNewVolume);
                mCurVolume = mNewVolume;
            }

            if(mCurVolumeCoefficient != mNewVolumeCoefficient)
            {
                // The coefficient is stored before setVolume because setVolume multiplies by
                // mCurVolumeCoefficient.
                mCurVolumeCoefficient = mNewVolumeCoefficient;
                if(mCurRenderMode != TPPlayerCommon.TPPLAYER_PARAM_RENDERMODE_SKIP)
                    setVolume(mCurVolume);
            }

            if(mFlushing)
            {
                RenderComponent.LogD(mSeqNumOfRC, mProgramIndex, "flush audio track");
                if(mAudioTrack !=null)
                {
                    mAudioTrack.pause();
                    mAudioTrack.flush();
                    // The notification period is set again after flushing the track, and playback
                    // resumes only if the mode is play or skip.
                    mAudioTrack.setPositionNotificationPeriod(mSamplesPerNotificationPeriod);
                    if(mCurRenderMode == TPPlayerCommon.TPPLAYER_PARAM_RENDERMODE_PLAY || mCurRenderMode == TPPlayerCommon.TPPLAYER_PARAM_RENDERMODE_SKIP)
                        mAudioTrack.play();
                }
                clearPTSQueue();
                // mFlushing is cleared only after the track and PTS queue are reset, so a caller
                // waiting in waitForStateUnified does not return early.
                mFlushing  = false;
            }

            if ((mCurRenderMode == TPPlayerCommon.TPPLAYER_PARAM_RENDERMODE_PLAY ||
                    mCurRenderMode == TPPlayerCommon.TPPLAYER_PARAM_RENDERMODE_SKIP)) {
                TPAVFrame audioFrame = mAudioFrameQueue.firstReadyFrame();
                if(audioFrame != null)
                {
                    if(mCurTimeScale != audioFrame.ptsTimeScale)
                    {
                        mCurTimeScale = audioFrame.ptsTimeScale;
                    }
                    // A change in sample rate, bit depth or channel count releases the current
                    // track so a new one is built for the new format below.
                    if (mAudioTrack != null && bChangedAudioFormat(audioFrame.samplingFrequency, audioFrame
                            .numberOfBits, audioFrame.numberOfChannels)) {
                        //音频格式变化
                        RenderComponent.LogD(mSeqNumOfRC, mProgramIndex, "need change audio track");
                        synchronized (mAudioTrackLock) {
                            mAudioTrack.release();
                            mAudioTrack = null;
                        }
                    }
                    if (mAudioTrack == null) {
                        // The format fields are set before configure because it reads
                        // mCurSampleRate for the buffer size and track constructor.
                        mCurSampleRate = audioFrame.samplingFrequency;
                        mCurNumberOfBits = audioFrame.numberOfBits;
                        mCurChannelCount = audioFrame.numberOfChannels;

                        synchronized (mAudioTrackLock) {
                            if (!configure(audioFrame.samplingFrequency, audioFrame.numberOfBits, audioFrame
                                    .numberOfChannels)) {
                                RenderComponent.LogD(mSeqNumOfRC, mProgramIndex, "configure audio track failed, width = "+ mCurSampleRate
                                        + ", ChannelCount = " + mCurChannelCount +", BitRate = " + mCurNumberOfBits);

                            } else {
                                RenderComponent.LogD(mSeqNumOfRC, mProgramIndex, "configure audio track successfully, width = "+ mCurSampleRate
                                        + ", ChannelCount = " + mCurChannelCount +", BitRate = " + mCurNumberOfBits);
                            }
                        }
                    }

                    // If configure failed the track is null and the frame is not written, but it
                    // is still advanced past below and so dropped.
                    if (mAudioTrack != null) {
                        int len = audioFrame.audioStream.remaining();

                        // From API 21 the ByteBuffer is written directly in blocking mode; older
                        // versions copy into a byte array that is reallocated only when the frame
                        // length changes.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        {
                            mAudioTrack.write(audioFrame.audioStream,len, AudioTrack
                                    .WRITE_BLOCKING);
                        }
                        else
                        {
                            if(audioDataHolder == null || audioDataHolder.length != len)
                            {
                                audioDataHolder = new byte[len];
                            }
                            audioFrame.audioStream.get(audioDataHolder);

                            mAudioTrack.write(audioDataHolder, 0, audioDataHolder.length);
                        }

                        AudioStreamBean audioStreamBean = new AudioStreamBean();
                        audioStreamBean.pts = audioFrame.pts;
                        audioStreamBean.numberSamples = audioFrame.numberSamples;

                        // The frame is queued and counted only after its samples were written, so
                        // the notification thread matches played samples against data that is in
                        // the track.
                        synchronized (mBufferdSamplesLock) {
                            mPTSQueue.offer(audioStreamBean);
                            mBufferdSamples += audioStreamBean.numberSamples;
                        }
                    }

                    mAudioFrameQueue.advance();
                }
            } else if (mCurRenderMode == TPPlayerCommon.TPPLAYER_PARAM_RENDERMODE_STOP
                    || mCurRenderMode == TPPlayerCommon.TPPLAYER_PARAM_RENDERMODE_STOP_UTIL_FINISH)
            {
                RenderComponent.LogD(mSeqNumOfRC, mProgramIndex, "AudioOutThread: jump out while");
                // Stop modes leave the loop once the mode change above has released the track.
                break;
            }

            try {
                Thread.sleep(1);
            } catch (InterruptedException e)
            {
                // The interrupt flag is restored so the loop condition ends the loop on the next
                // check.
                Thread.currentThread().interrupt();
            }
        }
        // The callback thread is quit on every exit from the loop.
        handlerThread.quit();
    }

    @Override
    public void onMarkerReached(AudioTrack track) {

    }

    @Override
    public void onPeriodicNotification(AudioTrack track)
    {

        // On the first notification the start time is the current time minus one period in ms,
        // e.g. 441 * 1000 / 44100 = 10 ms earlier, since that many samples had already played.
        if (0 == mAudioStartTime)
        {
            mAudioStartTime = TPBasicUtil.tpgettime() ;
            mAudioStartTime -= mSamplesPerNotificationPeriod * 1000 / mCurSampleRate;
        }

        long oldPTS;
        synchronized (mBufferdSamplesLock)
        {
            // Each notification adds one period of played samples, then fully played frames are
            // removed from the head of the queue; when the head frame is only partly played its
            // pts is offset by the remaining samples converted to the time scale, e.g. pts 90000
            // with 441 samples left over, scale 90000 and 44100 Hz gives 90000 + 900 = 90900. If
            // the queue empties the leftover count stays in mSamplesConsumed and mCurrentPTS is
            // unchanged.
            mSamplesConsumed += mSamplesPerNotificationPeriod;
            oldPTS = mCurrentPTS;
            while(true)
            {
                AudioStreamBean front = mPTSQueue.peek();

                if (null == front)
                {
                    // full consumed
                    break;
                }

                mSamplesConsumed -= front.numberSamples;
                if (mSamplesConsumed >= 0)
                {
                    mPTSQueue.poll();
                    mBufferdSamples -= front.numberSamples;
                }
                else
                {
                    mSamplesConsumed += front.numberSamples;
                    mCurrentPTS = front.pts + (mCurTimeScale * mSamplesConsumed / mCurSampleRate);
                    break;
                }
            }
        }
        // The producer is notified only when the position actually moved.
        if(oldPTS != mCurrentPTS)
        {
            mAudioFrameQueue.notifyProducer();
        }
    }

    /**
     * The applied gain is volume times the current coefficient, set on both channels; nothing
     * happens when no track exists.
     */
    private void setVolume(float volume)
    {
        if (mAudioTrack != null) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                mAudioTrack.setVolume(volume * mCurVolumeCoefficient);
            }
            else
            {
                mAudioTrack.setStereoVolume(volume * mCurVolumeCoefficient, volume * mCurVolumeCoefficient);
            }
        }
    }

    /**
     * Channel counts other than 1 or 2 use the default channel mask, and bit depths other than 8
     * or 16 use 16-bit PCM and record 16 as the current depth. The buffer is four times the
     * reported minimum. A constructor exception or an uninitialized track leaves mAudioTrack null
     * and returns false. On success the listener and notification period are set, the PTS queue is
     * cleared because its timing belongs to the previous track, and playback starts at minimum
     * volume in skip mode, otherwise at the current volume. run calls this while holding
     * mAudioTrackLock.
     */
    private boolean configure(int sampleRate, int numberOfBits, int channelCount)
    {
        int channel;
        switch(channelCount) {
            case 1:
                channel = AudioFormat.CHANNEL_OUT_MONO;
                break;
            case 2:
                channel = AudioFormat.CHANNEL_OUT_STEREO;
                break;
            default:
                channel = AudioFormat.CHANNEL_OUT_DEFAULT;
        }

        int format;
        switch(numberOfBits) {
            case 8:
                format = AudioFormat.ENCODING_PCM_8BIT;
                break;
            case 16:
                format = AudioFormat.ENCODING_PCM_16BIT;
                break;
            default:
                format = AudioFormat.ENCODING_PCM_16BIT;
                numberOfBits = 16;
        }
        int minBufferSize = AudioTrack.getMinBufferSize(mCurSampleRate, channel, format);
        try {
            mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, mCurSampleRate, channel, format, minBufferSize * 4, AudioTrack.MODE_STREAM);
        } catch (IllegalArgumentException e) {
            mAudioTrack = null;
            return false;
        }
        if (mAudioTrack.getState() == AudioTrack.STATE_UNINITIALIZED) {
            // create AudioTrack failed, sample_rate might be not supported.
            mAudioTrack = null;
            return false;
        }
        else {
            mCurSampleRate = sampleRate;
            mCurNumberOfBits = numberOfBits;
            mCurChannelCount = channelCount;

            RenderComponent.LogD(mSeqNumOfRC, mProgramIndex, "CurSampleRate = " + mCurSampleRate + ", CurNumberOfBits = " + mCurNumberOfBits + ", CurChannelCount = " + mCurChannelCount);

            //创建成功
            mAudioTrack.setPlaybackPositionUpdateListener(this, mHandler);
            mSamplesPerNotificationPeriod = mCurSampleRate / AUDIO_PLAY_TIME_DOMAIN;
            mAudioTrack.setPositionNotificationPeriod(mSamplesPerNotificationPeriod);

            clearPTSQueue();
            mAudioTrack.play();
            if (mCurRenderMode == TPPlayerCommon.TPPLAYER_PARAM_RENDERMODE_SKIP)
            {
                setVolume(AudioTrack.getMinVolume());
            }
            else
            {
                setVolume(mCurVolume);
            }
            return true;
        }
    }

    private boolean bChangedAudioFormat(int audioSampleRate, int audioNumberOfBits, int audioChannelCount)
    {
        // True when any one of the three format values differs from the current track's.
        return (audioSampleRate != mCurSampleRate) || (audioChannelCount != mCurChannelCount) || (audioNumberOfBits != mCurNumberOfBits) ;
    }

    /**
     * All four counters are reset together under the lock, so the notification thread never sees a
     * partly reset state; mCurrentPTS returns to -1, meaning not yet playing.
     */
    private void clearPTSQueue(){
        synchronized (mBufferdSamplesLock) {
            mPTSQueue.clear();
            mCurrentPTS = -1;
            mSamplesConsumed = 0;
            mBufferdSamples = 0;
        }
    }

    /**
     * Called on the caller's thread. For a stop request the track is paused right away under the
     * lock, so output halts before run gets to it and cannot race its release. It then polls every
     * 1 ms until no change is pending; if this thread has not started or has already ended,
     * isAlive is false and it returns at once. An interrupt restores the flag and stops waiting.
     */
    private void waitForStateUnified()
    {
        if(mNewRenderMode == TPPlayerCommon.TPPLAYER_PARAM_RENDERMODE_STOP && mCurRenderMode != mNewRenderMode)
        {
            synchronized (mAudioTrackLock) {
                if (mAudioTrack != null) {
                    mAudioTrack.pause();
                }
            }
        }

        while (isAlive() && (mCurRenderMode != mNewRenderMode ||
                mCurVolume != mNewVolume || mFlushing ||
                mCurVolumeCoefficient != mNewVolumeCoefficient))
        {
            try{
                Thread.sleep(1);
            }
            catch (InterruptedException e)
            {
                RenderComponent.LogD(mSeqNumOfRC, mProgramIndex, "Wait for target RenderMode = " + mNewRenderMode +", and Volume = " + mNewVolume + "While sleep is interrupted." + e);
                Thread.currentThread().interrupt();
                break;
            }
        }
    }

    /**
     * The pts and sample count of one frame written to the track, used to map played samples back
     * to a timestamp.
     */
    private class AudioStreamBean
    {
        public long pts;

        public long numberSamples;
    }

}
