package shadows.jaltatia;

import com.jaltatia.vmsopensdk.bean.VMSSDKSmartConfigDeviceInfo;
import com.jaltatia.vmsopensdk.openctx.VMSReqListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the native side of {@code VMSSDKDeviceAddContext}: the sound that carries Wi-Fi
 * settings to a camera, and a smart config that answers as soon as it is asked (no camera listens).
 */
@Implements(className = "com.jaltatia.vmsopensdk.VMSSDKDeviceAddContext", isInAndroidSdk = false)
public class ShadowVMSSDKDeviceAddContext {
    private static final int SAMPLE_RATE = 16000;
    private static final int SAMPLES_PER_BYTE = SAMPLE_RATE / 20;

    /** 16 kHz 16-bit mono PCM: one 50 ms tone per byte of "ssid\npassword\ncode", pitch by value. */
    @Implementation
    protected byte[] audioConfigGeneratorNative(int codecType, String audioMode, String ifSampleRate, String ifSampleSize,
                                                int audioChannel, long pointer) {
        byte[] text = (audioMode + "\n" + ifSampleRate + "\n" + ifSampleSize).getBytes(StandardCharsets.UTF_8);
        ByteBuffer pcm = ByteBuffer.allocate(text.length * SAMPLES_PER_BYTE * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (byte value : text) {
            double frequency = 1000 + 16 * (value & 0xff);
            for (int i = 0; i < SAMPLES_PER_BYTE; i++) {
                pcm.putShort((short) (8000 * Math.sin(2 * Math.PI * frequency * i / SAMPLE_RATE)));
            }
        }
        return pcm.array();
    }

    @Implementation
    protected int reqSmartConfigNative(String ssid, String password, String userId, String userToken, String deviceName,
                                       boolean bGetTimeZone, int time_out, VMSReqListener<VMSSDKSmartConfigDeviceInfo> reqListener,
                                       long pointer) {
        return VmsStandIn.request(pointer, true, reqListener, session -> new VMSSDKSmartConfigDeviceInfo());
    }
}
