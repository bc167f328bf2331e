/*
 * Plays one in-memory PCM buffer through an AudioTrack in static mode and reports the end of
 * playback through AudioTrackStaticListener. Callers chain setListener, setAudioParams and
 * setPCMBytes, then call start. start builds a track sized to the buffer, writes the whole buffer,
 * places a notification marker at its end and plays. pause, play, rePlay and release act on that
 * track, and they do nothing before start or after release.
 */
package com.jaltatia.media.common;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.util.Log;

import com.jaltatia.foundation.TPLog;

/** @hide */
public class AudioTrackStatic {

    private static final String TAG = "AudioTrackStatic";

    private AudioTrack mAudioTrack;
    private byte[] mPCMBytes;
    private AudioTrackStaticListener mListener;

    private int mSampleRate;
    private int mNumberOfBits;
    private int mChannelCount;

    /**
     * Bytes subtracted from the buffer length before the end marker is computed on versions below
     * M.
     */
    public static final int AUDIO_REDUNDANCE = 300;

    public AudioTrackStatic(){

        // Defaults used when setAudioParams is not called: 16 kHz, 16-bit, mono.
        mSampleRate = 16000;
        mNumberOfBits = 16;
        mChannelCount = 1;

    }

    public interface AudioTrackStaticListener{
        void onFinish();
    }

    public AudioTrackStatic setListener(AudioTrackStaticListener listener){
        mListener = listener;
        return this;
    }

    /**
     * Values are only stored here; start maps them to AudioFormat constants.
     */
    public AudioTrackStatic setAudioParams(int sampleRate, int numberOfBits, int channelCount) {
        mSampleRate = sampleRate;
        mNumberOfBits = numberOfBits;
        mChannelCount = channelCount;
        return this;
    }
    /**
     * Must be set before start, which reads its length for the track size and for the end marker.
     */
    public AudioTrackStatic setPCMBytes(byte[] bytes) {
        mPCMBytes = bytes;
        return this;
    }

    public boolean start() {
        int channelConfig;
        // Channel counts other than 1 or 2 fall back to the default output mask.
        switch (mChannelCount) {
            case 2:
                channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
                break;
            case 1:
                channelConfig = AudioFormat.CHANNEL_OUT_MONO;
                break;
            default:
                channelConfig = AudioFormat.CHANNEL_OUT_DEFAULT;
                break;
        }
        int audioFormat;
        switch (mNumberOfBits) {
            case 8:
                audioFormat = AudioFormat.ENCODING_PCM_8BIT;
                break;
            case 16:
                audioFormat = AudioFormat.ENCODING_PCM_16BIT;
                break;
            default:
                audioFormat = AudioFormat.ENCODING_PCM_16BIT;
                // Bit depths other than 8 or 16 play as 16-bit, and the field is rewritten so the
                // marker math below also uses 16.
                mNumberOfBits = 16;
                break;
        }

        AudioTrack.getMinBufferSize(mSampleRate, channelConfig, audioFormat);

        try {
            // In MODE_STATIC the buffer size is the whole PCM length, so the entire clip fits in
            // the track at once; a rejected parameter set makes start return false and leaves no
            // track.
            mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, mSampleRate, channelConfig, audioFormat, mPCMBytes.length,
                    AudioTrack.MODE_STATIC);
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "" + e);
            mAudioTrack = null;
            return false;
        }

        mAudioTrack.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {
            @Override
            public void onMarkerReached(AudioTrack pAudioTrack) {
                // Reads the field instead of the callback argument, so the logged position is 0
                // once release has cleared it.
                TPLog.d(TAG, "onMarkerReached, position = " + (mAudioTrack != null ? mAudioTrack.getPlaybackHeadPosition() : 0));
                if (mListener != null) {
                    mListener.onFinish();
                }
            }

            @Override
            public void onPeriodicNotification(AudioTrack pAudioTrack) {
                TPLog.d(TAG, "onPeriodicNotification");
            }
        });

        mAudioTrack.write(mPCMBytes, 0, mPCMBytes.length);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The marker position is in frames: bytes × 8 / (bits × channels). For example, 32000
            // bytes of 16-bit mono gives 16000 frames, one second at the default rate.
            mAudioTrack.setNotificationMarkerPosition(mPCMBytes.length * 8 / (mNumberOfBits * mAudioTrack.getChannelCount()));
        } else {
            // Below M the same example gives (32000 − 300) × 8 / 16 = 15850 frames.
            mAudioTrack.setNotificationMarkerPosition((mPCMBytes.length - AUDIO_REDUNDANCE) * 8 / (mNumberOfBits * mAudioTrack.getChannelCount()));
        }

        mAudioTrack.play();

        return true;
    }

    public void pause() {
        if (mAudioTrack != null) {
            mAudioTrack.pause();
        }
    }

    public void play() {
        if (mAudioTrack != null) {
            mAudioTrack.play();
        }
    }

    public void rePlay() {
        if (mAudioTrack != null) {
            // From M on, the loaded data is rewound and the marker reset on the same track; older
            // versions rebuild the track through release and start, using the stored bytes and
            // parameters.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mAudioTrack.pause();
                mAudioTrack.reloadStaticData();
                mAudioTrack.setNotificationMarkerPosition(mPCMBytes.length * 8 / (mNumberOfBits * mAudioTrack.getChannelCount()));
                mAudioTrack.play();
            } else {
                release();
                start();
            }
        }
    }

    public void release() {
        if (mAudioTrack != null) {
            mAudioTrack.release();
            // Clearing the field makes later pause, play and rePlay calls no-ops until start runs
            // again.
            mAudioTrack = null;
        }
    }
}
