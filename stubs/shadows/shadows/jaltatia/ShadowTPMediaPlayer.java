package shadows.jaltatia;

import com.jaltatia.applibs.util.TPByteArrayJNI;
import com.jaltatia.media.jni.TPMediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the native side of {@code TPMediaPlayer}: a {@link VmsPlayerEngine} of files, which plays
 * the file of frames the player is given (a record of {@code VMSSDKPlayer}) and encodes the frame queues
 * it is given to its data-out file. Its reports reach the player's callback as status and play time
 * changes; times are milliseconds from the file's start. A player given a data source instead of a file has
 * nothing to play: it stops with an error.
 */
@Implements(className = "com.jaltatia.media.jni.TPMediaPlayer", isInAndroidSdk = false)
public class ShadowTPMediaPlayer {
    private static final int ST_PLAYER = 1;
    private static final int ST_PLAY_TIME = 5;

    @RealObject
    private TPMediaPlayer mRealPlayer;

    @Implementation
    protected long constructNative() {
        long pointer = VmsPlayerEngine.create(null, "TPMediaPlayer");
        VmsPlayerEngine.of(pointer).setListener(new VmsPlayerEngine.Listener() {
            @Override
            public void onStatus(int status, int errorCode) {
                callback(ST_PLAYER, status);
            }

            @Override
            public void onTime(long utc, long relative) {
                callback(ST_PLAY_TIME, 0);
            }
        });
        return pointer;
    }

    private void callback(int type, int value) {
        ReflectionHelpers.callInstanceMethod(mRealPlayer, "onMediaPlayerCallback",
                ReflectionHelpers.ClassParameter.from(int.class, type), ReflectionHelpers.ClassParameter.from(int.class, value));
    }

    @Implementation
    protected void finalizeNative(long nativePointer) {
        VmsPlayerEngine.destroy(nativePointer);
    }

    @Implementation
    protected void deinitNative(long nativePointer) {
        VmsPlayerEngine.destroy(nativePointer);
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
    protected void setUriNative(long nativePointer, String uri, int codecType) {
        VmsPlayerEngine.of(nativePointer).setFile(uri);
    }

    @Implementation
    protected void setRenderAdapterNative(long nativePointer, long renderAdapterPointer) {
        VmsPlayerEngine.of(nativePointer).setRenderAdapter(renderAdapterPointer);
    }

    /** The engine's work is done once the commands given so far are; a released engine has none. */
    @Implementation
    protected void joinThreadNative(long nativePointer) {
        VmsPlayerEngine engine = VmsPlayerEngine.of(nativePointer);
        if (engine != null) {
            engine.sync();
        }
    }

    /** Plays the file, or goes on when paused. */
    @Implementation
    protected void playNative(long nativePointer) {
        VmsPlayerEngine engine = VmsPlayerEngine.of(nativePointer);
        if (engine.getStatus() == VmsPlayerEngine.STATUS_PAUSED) {
            engine.resume();
        } else {
            engine.play();
        }
    }

    @Implementation
    protected void pauseNative(long nativePointer) {
        VmsPlayerEngine.of(nativePointer).pause();
    }

    @Implementation
    protected void stopNative(long nativePointer) {
        VmsPlayerEngine engine = VmsPlayerEngine.of(nativePointer);
        if (engine != null) {
            engine.stop();
        }
    }

    @Implementation
    protected void seekNative(long nativePointer, long seekTimeInMilliSec) {
        VmsPlayerEngine.of(nativePointer).seek(seekTimeInMilliSec);
    }

    @Implementation
    protected void setRepeatModeNative(long nativePointer, boolean ifRepeat, int loopCount) {
        VmsPlayerEngine.of(nativePointer).setRepeat(ifRepeat, loopCount);
    }

    @Implementation
    protected boolean isInStoppedStatusNative(long nativePointer) {
        return VmsPlayerEngine.of(nativePointer).isStopped();
    }

    @Implementation
    protected int getPlayStatusNative(long nativePointer) {
        return VmsPlayerEngine.of(nativePointer).getStatus();
    }

    @Implementation
    protected long getRelativeTimeNative(long nativePointer) {
        return VmsPlayerEngine.of(nativePointer).getRelativeTime();
    }

    @Implementation
    protected long getPlayTimeNative(long nativePointer) {
        return VmsPlayerEngine.of(nativePointer).getTime();
    }

    @Implementation
    protected void doubleClickNative(long nativePointer, int viewPointX, int viewPointY, int zoomFinalType) {
        VmsPlayerEngine.of(nativePointer).touch(7, viewPointX, viewPointY, zoomFinalType);
    }

    @Implementation
    protected void singleTouchNative(long nativePointer, int actionStarX, int actionStarY, int actionStatusType) {
        VmsPlayerEngine.of(nativePointer).touch(5, actionStatusType, actionStarX, actionStarY, 0L);
    }

    @Implementation
    protected void doubleTouchNative(long nativePointer, int finger1X, int finger1Y, int finger2X, int finger2Y, int actionStatusType) {
        VmsPlayerEngine.of(nativePointer).touch(6, actionStatusType, finger1X, finger1Y, finger2X, finger2Y);
    }

    @Implementation
    protected void setDisplayModeNative(long nativePointer, int displayMode) {
        VmsPlayerEngine.of(nativePointer).setDisplayMode(displayMode);
    }

    @Implementation
    protected void setInitialDisplayModeNative(long nativePointer, int displayMode, long parms, int length) {
        TPByteArrayJNI params = new TPByteArrayJNI(length);
        if (length > 0) {
            params.putObject(parms, length);
        }
        VmsPlayerEngine.of(nativePointer).setInitialDisplay(displayMode, params);
    }

    @Implementation
    protected void setDisplayInfoNative(long nativePointer, long infoPointer, int infoLength) {
        TPByteArrayJNI info = new TPByteArrayJNI(infoLength);
        info.putObject(infoPointer, infoLength);
        VmsPlayerEngine.of(nativePointer).setDisplayInfo(info);
    }

    /** 1 while the picture is zoomed in, 0 otherwise. */
    @Implementation
    protected int getZoomStatusNative(long nativePointer) {
        return VmsPlayerEngine.of(nativePointer).isZoomed() ? 1 : 0;
    }

    @Implementation
    protected void setDataOurUriNative(long nativePointer, int flags, String fileUri, int dataPort) {
        VmsPlayerEngine.of(nativePointer).setEncodeFile(fileUri);
    }

    @Implementation
    protected void setEncoderFrameQueueNative(long nativePointer, long audioQueue, long vidoeQueue) {
        VmsPlayerEngine.of(nativePointer).setEncodeQueues(audioQueue, vidoeQueue);
    }

    @Implementation
    protected void encodeDataOutStartNative(long nativePointer) {
        VmsPlayerEngine.of(nativePointer).encode(true);
    }

    @Implementation
    protected void encodeDataOutStopNative(long nativePointer) {
        VmsPlayerEngine.of(nativePointer).encode(false);
    }
}
