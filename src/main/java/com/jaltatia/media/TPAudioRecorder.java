/*
 * Captures microphone PCM through AudioRecord and pushes it, in roughly 10 ms chunks, into a
 * TPAVFrameQueue with microsecond timestamps. A factory tries the rates in SAMPLE_RATES until the
 * constructor's prepare() succeeds; prepare sizes the buffers and turns on echo cancellation and
 * noise suppression where the device has them. start() brings up a handler thread for AudioRecord
 * position callbacks, and the first callback sets the base timestamp. Until then RecordThread
 * spins without reading; after that it reads straight into queue frames. stop() must follow
 * start(), and it tears down in order: recording, record thread, then native resources.
 */
package com.jaltatia.media;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.NoiseSuppressor;

import com.jaltatia.applibs.util.TPBasicUtil;
import com.jaltatia.foundation.TPLog;
import com.jaltatia.media.common.MyHandlerThread;
import com.jaltatia.media.common.TPAVFrameQueue;
import com.jaltatia.media.jni.TPAVFrame;

public class TPAudioRecorder implements AudioRecord.OnRecordPositionUpdateListener {
    private static final String TAG = TPAudioRecorder.class.getSimpleName();
    /**
     * Fixed at false; if true, every read would go to the scratch buffer and no frame would ever
     * be queued.
     */
    private final static boolean DRY_RUN = false;
    static {
        System.loadLibrary("c++_shared");
        System.loadLibrary("TPMediaKit");
    }

    /**
     * Tried in ascending order, so the lowest rate that is accepted, and not below any given
     * minimum, wins.
     */
    final private static int[] SAMPLE_RATES = new int[]{8000, 16000, 44100};
    final private static int DEFAULT_CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    final private static int DEFAULT_AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    final private static int DEFAULT_AUDIO_SOURCE = MediaRecorder.AudioSource.MIC;
    final private static int DEFAULT_CHANNEL_COUNT = 1;
    final private static int DEFAULT_OUT_PUT_INTERVAL = 10; //means 10ms


    private int mAudioSource;
    private int mSampleRate;        // in Hertz
    private int mChannelConfig;
    private int mAudioFormat;
    private int mSampleSize;
    private int mChannelCount;
    /**
     * Interval of each read in milliseconds; it feeds the integer frame-period calculation, so it
     * should divide evenly into sample counts.
     */
    private int mOutputInterval; //must be a integer number


    /**
     * Samples per channel in one read; for 8000 Hz and 10 ms this is 8000 * 10 / 1000 = 80.
     */
    private int mFramePeriod; //in samples
    private int mBufferSize; // in bytes
    /**
     * Bytes requested from AudioRecord in each read; half of mBufferSize before any raise to the
     * device minimum.
     */
    private int mReadBuffSize;

    private long mStartTime = 0;
    private int mTimeScale = 1000000; //1MHz
    /**
     * Written by the handler thread on the first notification and then advanced by the record
     * thread; zero means no notification has come yet, and the record thread waits on it.
     */
    private volatile long mNextFrameStartTime = 0;

    private TPAVFrameQueue mOutFrameQueue;
    private AudioRecord mAudioRecord =  null;
    private AcousticEchoCanceler mAcousticEchoCanceler = null;
    private NoiseSuppressor mNoiseSuppressor = null;
    private long mTimePerNotificationPeriod;;

    /**
     * Read in the record loop on another thread, hence volatile; clearing it ends that loop.
     */
    private volatile boolean mEnabled;
    RecordThread mRecordThread;
    private MyHandlerThread mHandlerThread;

    public static TPAudioRecorder
    newInstanse(TPAVFrameQueue out, int minSampleRate) throws Exception {
        return newInstanse(out, minSampleRate, DEFAULT_CHANNEL_COUNT, DEFAULT_AUDIO_FORMAT);
    }

    public static TPAudioRecorder
    newInstanse(TPAVFrameQueue out,
                int minSampleRate,
                int channelCount, int format) throws Exception {
        TPAudioRecorder recorder = null;
        int channelCfg = AudioFormat.CHANNEL_IN_DEFAULT;
        // Counts other than 1 or 2 keep CHANNEL_IN_DEFAULT, which prepare() maps to one channel.
        switch (channelCount) {
            case 1:
                channelCfg = AudioFormat.CHANNEL_IN_MONO;  //same as CHANNEL_CONFIGURATION_MONO
                break;
            case 2:
                channelCfg = AudioFormat.CHANNEL_IN_STEREO; //same as CHANNEL_CONFIGURATION_STEREO
                break;
            default:
                break;
        }

        for (int i = 0; i < SAMPLE_RATES.length; i++) {
            // With minSampleRate 16000, 8000 is skipped, 16000 is tried, and 44100 is tried only
            // if 16000 throws.
            if (SAMPLE_RATES[i] < minSampleRate)
                continue;

            try {
                // The constructor throws on an unknown channel config or a failed AudioRecord
                // init; catching here moves on to the next rate.
                recorder = new TPAudioRecorder(MediaRecorder.AudioSource.MIC, SAMPLE_RATES[i], channelCfg, format, out);
                TPLog.i(TAG, "Getting recordering instance:" + SAMPLE_RATES[i]);
                break;
            } catch (Exception e) {
                TPLog.e(TAG, "Failed to get recorder:" + SAMPLE_RATES[i], e);
                recorder = null;
            }
        }
        // Reached only when every rate was skipped or threw.
        if (recorder == null) {
            // will if perssion is denied or
            // error no voice recording device, will reach this branch
            throw (new Exception("Permission denied or no avail recorder"));
        }
        return recorder;
    }

    //get specific audio recorder by finding configuration
    public static TPAudioRecorder newInstanse(TPAVFrameQueue out) throws Exception {
        TPAudioRecorder recorder = null;
        for (int i = 0; i < SAMPLE_RATES.length; i++) {
            try {
                recorder = new TPAudioRecorder(DEFAULT_AUDIO_SOURCE, SAMPLE_RATES[i],
                        DEFAULT_CHANNEL_CONFIG, DEFAULT_AUDIO_FORMAT, out);
                TPLog.i(TAG, "Getting recordering instance:" + SAMPLE_RATES[i]);
                break;
            } catch (Exception e) {
                TPLog.e(TAG, "Failed to get recorder:" + SAMPLE_RATES[i], e);
                recorder = null;
            }
        }
        if (recorder == null) {
            // will if perssion is denied or
            // error no voice recording device, will reach this branch
            throw (new Exception("Permission denied or no avail recorder"));
        }
        return recorder;
    }


    public TPAudioRecorder(int audioSource, int sampleRate,
                           int channelConfig, int audioFormat,  TPAVFrameQueue out) throws Exception {
        mAudioSource = audioSource;
        mSampleRate = sampleRate;
        mChannelConfig = channelConfig;
        mAudioFormat = audioFormat;
        mOutputInterval = DEFAULT_OUT_PUT_INTERVAL;
        mOutFrameQueue = out;
        mEnabled = false;

        // All sizing and the AudioRecord itself are set up here, so a constructed recorder is
        // ready for start().
        prepare();
    }

    private void prepare() throws Exception {
        // Any format other than 16-bit PCM is treated as 8 bits per sample.
        if (mAudioFormat == AudioFormat.ENCODING_PCM_16BIT)
            mSampleSize = 16;
        else
            mSampleSize = 8;

        switch (mChannelConfig) {
            case AudioFormat.CHANNEL_CONFIGURATION_DEFAULT:
            // CHANNEL_IN_MONO has the same value as CHANNEL_IN_FRONT, so mono input from the
            // factories lands in the CHANNEL_IN_FRONT case below.
            case AudioFormat.CHANNEL_CONFIGURATION_MONO:
                mChannelCount = 1;
                break;
            case AudioFormat.CHANNEL_CONFIGURATION_STEREO:
            case AudioFormat.CHANNEL_IN_STEREO:
                mChannelCount = 2;
                break;
            case AudioFormat.CHANNEL_IN_FRONT:
                mChannelCount = 1;
                break;
            case AudioFormat.CHANNEL_IN_FRONT | AudioFormat.CHANNEL_IN_BACK:
                mChannelCount = 2;
                break;
            default:
                throw new Exception("Invalid channel config");
        }

        mFramePeriod = mSampleRate * mOutputInterval / 1000;
        // The internal buffer holds two reads: for 8000 Hz, 16-bit mono that is 2 * 80 * 1 * 16 /
        // 8 = 320 bytes.
        mBufferSize = 2 * mFramePeriod * mChannelCount * mSampleSize / 8;
        if (mBufferSize < AudioRecord.getMinBufferSize(mSampleRate, mChannelConfig, mAudioFormat)) {
            mBufferSize = AudioRecord.getMinBufferSize(mSampleRate, mChannelConfig, mAudioFormat);
            TPLog.d(TAG, "Using min buffer size:" + mBufferSize);
            // When the device minimum is larger, the frame period is rederived so that one read is
            // still half of the buffer.
            mFramePeriod = mBufferSize / (2 * mChannelCount * mSampleSize / 8);
        }

        mAudioRecord = new AudioRecord(mAudioSource, mSampleRate,
                mChannelConfig, mAudioFormat, mBufferSize); //set internal buffer which will be read into outer immediately

        // A recorder that fails to initialize is released before throwing, so the factory can go
        // on to the next rate.
        if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            mAudioRecord.release();
            throw new Exception("AudioRecord initialization failed" + ":" + mAudioRecord.getState());
        }
        // Both effects are bound to this recorder's audio session; create may return null even
        // when the effect is reported available.
        if (AcousticEchoCanceler.isAvailable()) {
            mAcousticEchoCanceler = AcousticEchoCanceler.create(mAudioRecord.getAudioSessionId());
            if (mAcousticEchoCanceler != null)
                mAcousticEchoCanceler.setEnabled(true);
        }

        if (NoiseSuppressor.isAvailable()) {
            mNoiseSuppressor = NoiseSuppressor.create(mAudioRecord.getAudioSessionId());
            if (mNoiseSuppressor != null)
                mNoiseSuppressor.setEnabled(true);
        }

        // Bytes per read, e.g. 80 samples * 1 channel * 2 bytes = 160.
        mReadBuffSize = mFramePeriod * mChannelCount * mSampleSize / 8;
        mRecordThread = new RecordThread();
    }

    public int start() {
        mHandlerThread = new MyHandlerThread("audio track callback");
        mHandlerThread.start();
        // Busy-waits until the handler thread has published its Handler, which the listener
        // registration below needs; if interrupted, it quits that thread and reports -1 without
        // starting recording.
        while (mHandlerThread.mHandler == null) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                TPLog.d(TAG, "Wait for getting mHandler, while sleep is interrupted." + e);
                mHandlerThread.quit();
                return -1;
            }
        }

        mAudioRecord.setRecordPositionUpdateListener(this, mHandlerThread.mHandler);
        // One notification per 10 ms of audio; at 44100 Hz this is 441 frames, and 1000 * 441 /
        // 44100 gives 10 ms by integer division.
        int notificationPeriod = (mSampleRate/100); //set the period to 10ms
        mTimePerNotificationPeriod = 1000*notificationPeriod/mSampleRate; //ms
        mAudioRecord.setPositionNotificationPeriod(notificationPeriod);
        // The flag is raised before the thread starts so that the record loop does not see false
        // and exit at once.
        mEnabled = true;
        mAudioRecord.startRecording();
        mRecordThread.start();
        TPLog.d(TAG, "Audio recorder start");
        return 0;
    }

    public int stop() {
        // The flag is cleared and the thread joined before release(), so the record loop never
        // reads from a released AudioRecord.
        mAudioRecord.stop();
        mEnabled = false;
        try {
            mRecordThread.join();
        } catch (InterruptedException e) {
            TPLog.d(TAG, "", e);
        }
        mAudioRecord.release();

        if (AcousticEchoCanceler.isAvailable() && mAcousticEchoCanceler != null) {
            mAcousticEchoCanceler.release();
        }

        if (NoiseSuppressor.isAvailable() && mNoiseSuppressor != null) {
            mNoiseSuppressor.release();
        }
        TPLog.d(TAG, "Audio recorder stopped");

        // The callback thread is quit last, once no more position notifications can matter.
        mHandlerThread.quit();
        return 0;
    }


    public int getSampleRate() {
        return mSampleRate;
    }

    public int getSampleSize() {
        return mSampleSize;
    }

    public int getChannelCount() {
        return mChannelCount;
    }

    public int getAudioFormat() {
        return mAudioFormat;
    }

    public int getChannelConfig() {
        return mChannelConfig;
    }

    public int getOutputInterval() {return mOutputInterval;}

    public int getFramePeriod() {return mFramePeriod;}

    @Override
    public void onMarkerReached(AudioRecord audioRecord) {

    }

    @Override
    public void onPeriodicNotification(AudioRecord audioRecord) {
        if (mStartTime == 0) {
            // Only the first notification has any effect: it backdates the start time by one
            // notification period, turned from milliseconds into microseconds with the factor 1000
            // (10 ms gives 10000), because that much audio was captured before the callback ran.
            mNextFrameStartTime = mStartTime = TPBasicUtil.tpgetmicrosecond() - 1000*mTimePerNotificationPeriod;
        }
    }

    private class RecordThread extends Thread {
        public RecordThread() {
            super("tp-recorder");
        }

        @Override
        public void run() {
            byte[] buffer = new byte[mReadBuffSize];

            TPLog.d(TAG, "Recording...");
            // Until the first notification sets mNextFrameStartTime, this loop spins without
            // reading.
            while(mEnabled) {
                if (mNextFrameStartTime > 0) {
                    // Asks the queue for a writable frame; when none is returned, audio is still
                    // read into the scratch buffer and dropped, so capture keeps draining.
                    TPAVFrame frame = mOutFrameQueue.appendPos(0);
                    if (!DRY_RUN && frame != null) {
                        //read data to be used by jni function directly
                        int ret = mAudioRecord.read(frame.audioStream, mReadBuffSize);
                        if (ret > 0) {
                            frame.samplingFrequency = mSampleRate;
                            frame.numberOfBits = mSampleSize;
                            frame.numberOfChannels = mChannelCount;
                            // Counts samples across all channels: 160 bytes of 16-bit audio gives
                            // 160 / 2 = 80.
                            frame.numberSamples = ret/(mSampleSize/8);
                            frame.linesize = ret;
                            frame.time = mNextFrameStartTime;
                            frame.timeScale = mTimeScale;
                            frame.ptsTimeScale = mTimeScale;

                            frame.format = 20; //PCM
                            // Advances by the chunk's duration in microseconds: 160 bytes * 8 *
                            // 1000000 / 16 bits / 1 channel / 8000 Hz = 10000.
                            mNextFrameStartTime += ((ret*8L*mTimeScale)/mSampleSize/mChannelCount/mSampleRate);

                            // The Java fields are pushed to the native frame before it is appended
                            // and the consumer woken, so the consumer sees a complete frame.
                            frame.syncToNative();
                            mOutFrameQueue.append();
                            mOutFrameQueue.notifyConsumer();
                        }
                    } else {
                        int ret = mAudioRecord.read(buffer, 0, mReadBuffSize);
                        TPLog.d(TAG, "dropping data: " + ret + ", mReadBuffSize = " + mReadBuffSize);
                    }
                }
            }
            TPLog.d(TAG, "Record exited");
        }

    }


}
