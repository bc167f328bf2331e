/*
 * TPMediaPlayer subclass that records microphone speech to the URI given at construction.
 * initAudioRecorder() sets up the encoder for 8000 Hz, 16-bit mono input, starts its data output
 * and then builds a TPAudioRecorder feeding the encoder's queue. start() requires a successful
 * initAudioRecorder(); stop() ends encoder output and its thread before stopping capture.
 */
package com.jaltatia.media;

import android.media.AudioFormat;

import com.jaltatia.foundation.TPLog;
import com.jaltatia.media.common.TPPlayerCommon;
import com.jaltatia.media.jni.JNITPAVFrameQueue;
import com.jaltatia.media.jni.TPAudioInfo;
import com.jaltatia.media.jni.TPMediaPlayer;

public class TPMediaPlayerSoundRecorder extends TPMediaPlayer {
    public static final int AUDIO_SAMPLE_DEFAULT = 8000;
    public static final int AUDIO_FORMAT_DEFAULT = AudioFormat.ENCODING_PCM_16BIT;
    public static final int AUDIO_NUM_CHANNELS_DEFAULT = 1;
    public static final int AUDIO_NUM_BITS_DEFAULT = 16;

    private JNITPAVFrameQueue mAudioFrameQueue;
    private TPAudioRecorder mAudioRecorder;
    private String mUri;

    public TPMediaPlayerSoundRecorder(String uri) {
        mUri = uri;
    }

    public void start() {
        mAudioRecorder.start();

    }

    public boolean initAudioRecorder() {
        setPlayMode(TPPlayerCommon.TPPLAYER_PARAM_PLAYMODE_PREVIEW);
        startThread();

        setDataOutUri(0, mUri, 4);

        // The audio info matches the recorder settings below, so the encoder's input format and
        // the captured PCM agree.
        encodeSetMediaInfo(new TPAudioInfo(210, AUDIO_SAMPLE_DEFAULT, AUDIO_NUM_CHANNELS_DEFAULT, AUDIO_NUM_BITS_DEFAULT), null);
        mAudioFrameQueue = new JNITPAVFrameQueue();
        // The queue holds one audio buffer, which the recorder fills and the encoder drains.
        mAudioFrameQueue.allocAudioBuffers(1, TPPlayerCommon.TPPLAYER_ENCODER_AUDIO_SIZE_PER_FRAME, AUDIO_NUM_CHANNELS_DEFAULT);
        setEncoderFrameQueue(mAudioFrameQueue, null);
        encoderConfigSpeech(TPPlayerCommon.TPPLAYER_PARAM_SPEECH_START, mAudioFrameQueue);
        procSetNS(0,0, true);
        procSetEqualizer(0,0,true);
        procSetAGC(0,0,true);
        encodeDataOutStart();

        try {
            // Created last, after encoding is running; a failure is logged and returns false,
            // leaving mAudioRecorder null, so start() must not then be called.
            mAudioRecorder = TPAudioRecorder.newInstanse(mAudioFrameQueue, AUDIO_SAMPLE_DEFAULT, AUDIO_NUM_CHANNELS_DEFAULT, AUDIO_FORMAT_DEFAULT);
            return true;
        } catch (Exception e) {
            TPLog.e(TAG, "Failed to create audio recorder");
            return false;
        }
    }

    @Override
    public void stop() {
        encodeDataOutStop();
        joinThread();

        // Capture is stopped only after the encoder thread has been joined; both references are
        // then dropped, so another initAudioRecorder() is needed before further use.
        mAudioRecorder.stop();
        mAudioRecorder = null;
        mAudioFrameQueue = null;
    }
}
