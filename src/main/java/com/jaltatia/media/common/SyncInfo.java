/*
 * Holds the latest video and audio timestamps, their buffered durations, the video UTC value and a
 * start time for each stream, and can copy the video part, the audio part or both from another
 * SyncInfo. Start times use 0 to mean unset and are set only once through setAVStartTime.
 */
package com.jaltatia.media.common;

public class SyncInfo {
    public final static int SYNCINFO_TYPE_VIDEO               = 0x0000;
    public final static int SYNCINFO_TYPE_AUDIO               = 0x0001;
    public final static int SYNCINFO_TYPE_BOTH                = 0x0002;

    /**
     * Sentinels for unset values; the constructor applies only the UTC one itself, while PTS and
     * durations take whatever the caller passes.
     */
    public final static int SYNCINFO_PTS_INITIAL_VALUE        = -1;
    public final static int SYNCINFO_BUFFER_DURATION_INITIAL_VALUE = -1;
    public final static int SYNCINFO_UTC_INITIAL_VALUE        = -1;

    private long mVideoPTS;
    private long mVideoUTC;
    private int mVideoBufferedDuration;
    private long mAudioPTS;
    private long mVideoStartTime;
    private long mAudioStartTime;
    private int mAudioBufferedDuration;

    public SyncInfo(long vPTS, int vDuration, long aPTS, int aDuration) {
        mVideoPTS = vPTS;
        mVideoUTC = SYNCINFO_UTC_INITIAL_VALUE;
        mVideoBufferedDuration = vDuration;
        mAudioPTS = aPTS;
        mVideoStartTime = 0;
        mAudioStartTime = 0;
        mAudioBufferedDuration = aDuration;
    }

    public long getVideoPTS() {
        return mVideoPTS;
    }

    public long getVideoUTC() { return mVideoUTC; }

    public int getVideoBufferedDuration() {
        return mVideoBufferedDuration;
    }

    public long getAudioPTS() {
        return mAudioPTS;
    }

    public int getAudioBufferedDuration() {
        return mAudioBufferedDuration;
    }

    public void updateVideoInfo(long pts, long utc, int duration) {
        mVideoPTS = pts;
        mVideoUTC = utc;
        mVideoBufferedDuration = duration;
    }

    public void updateAudioInfo(long pts, int duration) {
        mAudioPTS = pts;
        mAudioBufferedDuration = duration;
    }

    /**
     * Only the first nonzero pts per stream is kept, so calls with 500 and then 900 leave 500, and
     * a call with 0 leaves the value unset. Any av other than VIDEO, BOTH included, sets the audio
     * start time.
     */
    public void setAVStartTime(long pts, int av) {
        if (av == SYNCINFO_TYPE_VIDEO) {
            if (mVideoStartTime == 0) {
                mVideoStartTime = pts;
            }
        } else {
            if (mAudioStartTime == 0) {
                mAudioStartTime = pts;
            }
        }
    }

    /**
     * Uses the same split: any av other than VIDEO reads the audio start time.
     */
    public long getAVStartTime(int av) {
        return (av == SYNCINFO_TYPE_VIDEO ? mVideoStartTime : mAudioStartTime);
    }

    /**
     * Unlike setAVStartTime, this overwrites start times. BOTH copies the video and audio groups,
     * and a type other than the three constants copies neither.
     */
    public void updateFromSyncInfo(SyncInfo info, int type) {
        if (type == SYNCINFO_TYPE_VIDEO || type == SYNCINFO_TYPE_BOTH) {
            mVideoPTS = info.getVideoPTS();
            mVideoUTC = info.getVideoUTC();
            mVideoBufferedDuration = info.getVideoBufferedDuration();
            mVideoStartTime = info.getAVStartTime(SYNCINFO_TYPE_VIDEO);
        }

        if (type == SYNCINFO_TYPE_AUDIO || type == SYNCINFO_TYPE_BOTH) {
            mAudioPTS = info.getAudioPTS();
            mAudioBufferedDuration = info.getAudioBufferedDuration();
            mAudioStartTime = info.getAVStartTime(SYNCINFO_TYPE_AUDIO);
        }
    }
}
