package shadows.jaltatia;

import com.jaltatia.applibs.util.TPByteArrayJNI;
import com.jaltatia.vmsopensdk.VMSSDKPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native side of {@code VMSSDKPlayer}: each player's calls go to its {@link VmsPlayerEngine},
 * whose reports reach the player callback. Playback plays the device's recordings; times are UTC milliseconds.
 */
@Implements(className = "com.jaltatia.vmsopensdk.VMSSDKPlayer", isInAndroidSdk = false)
public class ShadowVMSSDKPlayer {
    private static final int OPERATION_SINGLE_TOUCH = 22;
    private static final int OPERATION_DOUBLE_TOUCH = 23;
    private static final int OPERATION_DOUBLE_CLICK = 24;

    @Implementation
    protected void registerPlayerCallbackNative(long nativePointer, VMSSDKPlayer.PlayerCallback callback) {
        VmsPlayerEngine.of(nativePointer).setListener(new VmsPlayerEngine.Listener() {
            @Override
            public void onStatus(int status, int errorCode) {
                callback.onPlayStatusChange(status, errorCode);
            }

            @Override
            public void onTime(long utc, long relative) {
                callback.onPlayTimeUpdate(utc);
            }

            @Override
            public void onSnapshot(int result, String path) {
                callback.onSnapshot(result, path);
            }

            @Override
            public void onRecord(int status, int errorCode, String path) {
                callback.onRecordStatusChange(status, errorCode, path);
            }

            @Override
            public void onRecordDuration(long duration) {
                callback.onRecordDurationUpdate(duration);
            }

            @Override
            public void onStatistics(long bytes, double kilobytesPerSecond) {
                callback.onDataStatistics(bytes, kilobytesPerSecond);
            }

            @Override
            public void onQuality(int quality) {
                callback.onChangeQuality(quality);
            }
        });
    }

    @Implementation
    protected long getMsgQueueToRC4RENative(long nativePointer) {
        return VmsPlayerEngine.of(nativePointer).toRenderFromRE.getPointer();
    }

    @Implementation
    protected long getMsgQueueFromRC4RENative(long nativePointer) {
        return VmsPlayerEngine.of(nativePointer).fromRenderToRE.getPointer();
    }

    @Implementation
    protected long getMsgQueueToRC4PENative(long nativePointer) {
        return VmsPlayerEngine.of(nativePointer).toRenderFromPE.getPointer();
    }

    @Implementation
    protected long getMsgQueueFromRC4PENative(long nativePointer) {
        return VmsPlayerEngine.of(nativePointer).fromRenderToPE.getPointer();
    }

    @Implementation
    protected void setRenderAdapterNative(long nativePointer, long textptr) {
        VmsPlayerEngine.of(nativePointer).setRenderAdapter(textptr);
    }

    @Implementation
    protected int startRealPlayNative(long nativePointer, int channel) {
        VmsPlayerEngine.of(nativePointer).play();
        return 0;
    }

    @Implementation
    protected int startPlaybackNative(long nativePointer, String uri, int[] channel, long begin, long end, int speed, int speedRate) {
        VmsPlayerEngine.of(nativePointer).playback(begin, end, speed, speedRate);
        return 0;
    }

    @Implementation
    protected int pauseNative(long nativePointer) {
        VmsPlayerEngine.of(nativePointer).pause();
        return 0;
    }

    @Implementation
    protected int resumeNative(long nativePointer) {
        VmsPlayerEngine.of(nativePointer).resume();
        return 0;
    }

    @Implementation
    protected int seekNative(long nativePointer, long time) {
        VmsPlayerEngine.of(nativePointer).seek(time);
        return 0;
    }

    @Implementation
    protected void setSpeedNative(int speed, int speedRate, long nativePointer) {
        VmsPlayerEngine.of(nativePointer).setSpeed(speed, speedRate);
    }

    @Implementation
    protected int changeQualityNative(long nativePointer, int quality) {
        VmsPlayerEngine.of(nativePointer).changeQuality(quality);
        return 0;
    }

    @Implementation
    protected int stopNative(long nativePointer) {
        VmsPlayerEngine.of(nativePointer).stop();
        return 0;
    }

    @Implementation
    protected boolean isInStoppedStatusNative(long nativePointer) {
        return VmsPlayerEngine.of(nativePointer).isStopped();
    }

    @Implementation
    protected void deinitNative(long nativePointer) {
        VmsPlayerEngine.destroy(nativePointer);
    }

    @Implementation
    protected int snapshotNative(long nativePointer, String uri) {
        VmsPlayerEngine.of(nativePointer).snapshot(uri);
        return 0;
    }

    @Implementation
    protected int startRecordNative(long nativePointer, String uri) {
        VmsPlayerEngine.of(nativePointer).startRecord(uri);
        return 0;
    }

    @Implementation
    protected int stopRecordNative(long nativePointer) {
        VmsPlayerEngine.of(nativePointer).stopRecordLater();
        return 0;
    }

    @Implementation
    protected int turnOnSoundNative(long nativePointer) {
        VmsPlayerEngine.of(nativePointer).sound(true);
        return 0;
    }

    @Implementation
    protected int turnOffSoundNative(long nativePointer) {
        VmsPlayerEngine.of(nativePointer).sound(false);
        return 0;
    }

    @Implementation
    protected int startVoiceTalkNative(long nativePointer, int sampleRateIndex, int channelCount) {
        VmsPlayerEngine.of(nativePointer).talk(true);
        return 0;
    }

    @Implementation
    protected int stopVoiceTalkNative(long nativePointer, int waitTimeout) {
        VmsPlayerEngine.of(nativePointer).talk(false);
        return 0;
    }

    @Implementation
    protected int startSpeakNative(long nativePointer) {
        VmsPlayerEngine.of(nativePointer).speak(true);
        return 0;
    }

    @Implementation
    protected int stopSpeakNative(long nativePointer) {
        VmsPlayerEngine.of(nativePointer).speak(false);
        return 0;
    }

    @Implementation
    protected int getAudioSampleRate4TalkNative(long nativePointer) {
        return VmsPlayerEngine.AUDIO_RATE;
    }

    @Implementation
    protected long getFrameQueue4TalkNative(long nativePointer) {
        return VmsPlayerEngine.of(nativePointer).talkQueue.getNativePointer();
    }

    /** The touches' arguments (ints in the buffer) put in the order the render component takes them. */
    @Implementation
    protected void doOperationNative(long nativePointer, int operationId, long args) {
        VmsPlayerEngine engine = VmsPlayerEngine.of(nativePointer);
        if (operationId == OPERATION_SINGLE_TOUCH) {
            TPByteArrayJNI a = new TPByteArrayJNI(args, 12);
            int x = a.getInt();
            int y = a.getInt();
            engine.touch(5, a.getInt(), x, y, 0L);
        } else if (operationId == OPERATION_DOUBLE_TOUCH) {
            TPByteArrayJNI a = new TPByteArrayJNI(args, 20);
            int x1 = a.getInt();
            int y1 = a.getInt();
            int x2 = a.getInt();
            int y2 = a.getInt();
            engine.touch(6, a.getInt(), x1, y1, x2, y2);
        } else if (operationId == OPERATION_DOUBLE_CLICK) {
            TPByteArrayJNI a = new TPByteArrayJNI(args, 8);
            engine.touch(7, a.getInt(), a.getInt(), 0);
        }
    }
}
