package shadows.jaltatia;

import com.jaltatia.vmsopensdk.VMSSDKPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the native side of {@code VMSSDKPlayer}: each player's calls go to its {@link VmsPlayerEngine}. */
@Implements(className = "com.jaltatia.vmsopensdk.VMSSDKPlayer", isInAndroidSdk = false)
public class ShadowVMSSDKPlayer {

    @Implementation
    protected void registerPlayerCallbackNative(long nativePointer, VMSSDKPlayer.PlayerCallback callback) {
        VmsPlayerEngine.of(nativePointer).setCallback(callback);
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
    protected int startRealPlayNative(long nativePointer, int channel) {
        VmsPlayerEngine.of(nativePointer).play();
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
    protected long getFrameQueue4TalkNative(long nativePointer) {
        return VmsPlayerEngine.of(nativePointer).talkQueue.getNativePointer();
    }
}
