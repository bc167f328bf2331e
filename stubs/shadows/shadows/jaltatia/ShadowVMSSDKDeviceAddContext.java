package shadows.jaltatia;

import com.jaltatia.vmsopensdk.TPSDKCommon;
import com.jaltatia.vmsopensdk.bean.CPEWifiScanResult;
import com.jaltatia.vmsopensdk.bean.DeviceAccessServerConfig;
import com.jaltatia.vmsopensdk.bean.VMSSDKDeviceBeanFromOnvif;
import com.jaltatia.vmsopensdk.bean.VMSSDKSendWifiResult;
import com.jaltatia.vmsopensdk.bean.VMSSDKSmartConfigDeviceInfo;
import com.jaltatia.vmsopensdk.openctx.VMSReqListener;
import com.jaltatia.vmsopensdk.openctx.VMSSDKResponse;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.Function;

/**
 * Stand-in for the native side of {@code VMSSDKDeviceAddContext}: the sound that carries Wi-Fi
 * settings to a camera, and the steps that bring {@link VmsStandIn}'s new cameras in. Smart config
 * and the soft AP put the first camera still without a Wi-Fi on the network it is given, if the
 * password is right; ONVIF discovery finds the cameras on a Wi-Fi; adding one by its serial makes it
 * a device, outside any region until it is moved under a project and region.
 */
@Implements(className = "com.jaltatia.vmsopensdk.VMSSDKDeviceAddContext", isInAndroidSdk = false)
public class ShadowVMSSDKDeviceAddContext {
    private static final int SAMPLE_RATE = 16000;
    private static final int SAMPLES_PER_BYTE = SAMPLE_RATE / 20;
    private static final int AUTH_NONE = 0;
    private static final int AUTH_WPA2_PSK = 3;
    private static final int ENCRYPT_NONE = 0;
    private static final int ENCRYPT_CCMP = 2;
    /** Seconds a camera takes to join a Wi-Fi. */
    private static final int CONNECT_TIME = 5;

    /** The camera a soft AP reaches (the first without a Wi-Fi), and whether it joined the one sent. */
    private volatile VmsStandIn.NewCamera mApCamera;
    private volatile boolean mApConnected;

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

    private static VmsStandIn.NewCamera waitingCamera() {
        for (VmsStandIn.NewCamera camera : VmsStandIn.newCameras) {
            if (camera.ssid == null) {
                return camera;
            }
        }
        throw new VmsStandIn.Refused(VmsStandIn.ERR_TIMEOUT);
    }

    /** Whether the camera can join the Wi-Fi with the password; it joins if so. */
    private static boolean join(VmsStandIn.NewCamera camera, String ssid, String password) {
        String expected = VmsStandIn.wifis.get(ssid);
        if (expected == null || !expected.equals(password == null ? "" : password)) {
            return false;
        }
        camera.ssid = ssid;
        return true;
    }

    private static Function<VmsStandIn.Session, VMSSDKSmartConfigDeviceInfo> smartConfig(String ssid, String password) {
        return session -> {
            if (!join(waitingCamera(), ssid, password)) {
                throw new VmsStandIn.Refused(VmsStandIn.ERR_TIMEOUT);
            }
            return new VMSSDKSmartConfigDeviceInfo();
        };
    }

    @Implementation
    protected int reqSmartConfigNative(String ssid, String password, String userId, String userToken, String deviceName,
                                       boolean bGetTimeZone, int time_out, VMSReqListener<VMSSDKSmartConfigDeviceInfo> reqListener,
                                       long pointer) {
        return VmsStandIn.request(pointer, true, reqListener, smartConfig(ssid, password));
    }

    @Implementation
    protected VMSSDKResponse<VMSSDKSmartConfigDeviceInfo> smartConfigNative(String ssid, String password, String userId, String userToken,
                                                                           String deviceName, boolean bGetTimeZone, int time_out, long pointer) {
        return VmsStandIn.call(pointer, true, smartConfig(ssid, password));
    }

    /** The phone reaches the camera's soft AP: 0, or the timeout error when no camera waits. */
    @Implementation
    protected int reqSoftApInitNative(String ssid, int password, int timeout, long pointer) {
        for (VmsStandIn.NewCamera camera : VmsStandIn.newCameras) {
            if (camera.ssid == null) {
                mApCamera = camera;
                mApConnected = false;
                return 0;
            }
        }
        return VmsStandIn.ERR_TIMEOUT;
    }

    private VmsStandIn.NewCamera apCamera() {
        if (mApCamera == null) {
            throw new VmsStandIn.Refused(VmsStandIn.ERR_TIMEOUT);
        }
        return mApCamera;
    }

    /** The Wi-Fi networks the camera sees, named by its serial. */
    private Function<VmsStandIn.Session, ArrayList<CPEWifiScanResult>> scanWifi() {
        return session -> {
            VmsStandIn.NewCamera camera = apCamera();
            ArrayList<CPEWifiScanResult> result = new ArrayList<>();
            for (Map.Entry<String, String> wifi : VmsStandIn.wifis.entrySet()) {
                boolean open = wifi.getValue().isEmpty();
                result.add(new CPEWifiScanResult(wifi.getKey(), null, 100 - 10 * result.size(), open ? AUTH_NONE : AUTH_WPA2_PSK,
                        open ? ENCRYPT_NONE : ENCRYPT_CCMP, camera.serial));
            }
            return result;
        };
    }

    @Implementation
    protected int reqDevReqScanWifiNative(VMSReqListener<ArrayList<CPEWifiScanResult>> reqListener, long pointer) {
        return VmsStandIn.request(pointer, false, reqListener, scanWifi());
    }

    @Implementation
    protected VMSSDKResponse<ArrayList<CPEWifiScanResult>> devReqScanWifiNative(long pointer) {
        return VmsStandIn.call(pointer, false, scanWifi());
    }

    /** The camera takes the Wi-Fi settings and tries them; the connection status tells how it went. */
    private Function<VmsStandIn.Session, VMSSDKSendWifiResult> sendWifi(CPEWifiScanResult wifi) {
        return session -> {
            VmsStandIn.NewCamera camera = apCamera();
            mApConnected = join(camera, wifi.getSsid(), wifi.getPassword());
            return new VMSSDKSendWifiResult(CONNECT_TIME, camera.serial, true);
        };
    }

    @Implementation
    protected int reqSendWifiInfoNative(VMSReqListener<VMSSDKSendWifiResult> reqListener, CPEWifiScanResult sendWifiInfoReq, long pointer) {
        return VmsStandIn.request(pointer, false, reqListener, sendWifi(sendWifiInfoReq));
    }

    @Implementation
    protected VMSSDKResponse<VMSSDKSendWifiResult> sendWifiInfoNative(CPEWifiScanResult sendWifiInfoReq, long pointer) {
        return VmsStandIn.call(pointer, false, sendWifi(sendWifiInfoReq));
    }

    /** 1 once the camera joined the Wi-Fi sent to it, 0 otherwise. */
    @Implementation
    protected int reqGetConnectStatusNative(int connectType, VMSReqListener<Integer> reqListener, long pointer) {
        return VmsStandIn.request(pointer, false, reqListener, session -> mApConnected ? 1 : 0);
    }

    @Implementation
    protected VMSSDKResponse<Integer> getConnectStatusNative(int connectType, long pointer) {
        return VmsStandIn.call(pointer, false, session -> mApConnected ? 1 : 0);
    }

    /** The new cameras on a Wi-Fi at the address (any address when it is empty). */
    private static Function<VmsStandIn.Session, ArrayList<VMSSDKDeviceBeanFromOnvif>> discover(String ip) {
        return session -> {
            ArrayList<VMSSDKDeviceBeanFromOnvif> result = new ArrayList<>();
            for (VmsStandIn.NewCamera camera : VmsStandIn.newCameras) {
                if (camera.ssid != null && (ip == null || ip.isEmpty() || ip.equals(camera.ip))) {
                    result.add(new VMSSDKDeviceBeanFromOnvif());
                }
            }
            return result;
        };
    }

    @Implementation
    protected int reqDevDiscoverNative(String deviceIPAddress, VMSReqListener<ArrayList<VMSSDKDeviceBeanFromOnvif>> reqCallback, long pointer) {
        return VmsStandIn.request(pointer, true, reqCallback, discover(deviceIPAddress));
    }

    @Implementation
    protected VMSSDKResponse<ArrayList<VMSSDKDeviceBeanFromOnvif>> devDiscoverNative(String deviceIPAddress, long pointer) {
        return VmsStandIn.call(pointer, true, discover(deviceIPAddress));
    }

    /** Adds the camera with the serial {@code deviceModel} once it is on a Wi-Fi; answers its device ID. */
    private static Function<VmsStandIn.Session, String> add(String deviceName, String serial) {
        return session -> {
            for (VmsStandIn.NewCamera camera : VmsStandIn.newCameras) {
                if (camera.serial.equals(serial) && camera.ssid != null) {
                    VmsStandIn.newCameras.remove(camera);
                    VmsStandIn.addDevice(serial, "", deviceName, 0, TPSDKCommon.DevState.IPC_DEV_STATE_ONLINE,
                            false, false, false);
                    return serial;
                }
            }
            throw new VmsStandIn.Refused(VmsStandIn.ERR_NOT_FOUND);
        };
    }

    @Implementation
    protected int reqPriAddDeviceNative(String login_name, String login_pass, String deviceName, String deviceModel, String exCmd,
                                        String extraInfo, VMSReqListener<String> reqListener, long pointer) {
        return VmsStandIn.request(pointer, true, reqListener, add(deviceName, deviceModel));
    }

    @Implementation
    protected VMSSDKResponse<String> priAddDeviceNative(String login_name, String login_pass, String deviceName, String deviceModel,
                                                        String exCmd, String extraInfo, long pointer) {
        return VmsStandIn.call(pointer, true, add(deviceName, deviceModel));
    }

    /** Devices are named {@code deviceId} or {@code deviceId-parentId}; they go into the region. */
    private static Function<VmsStandIn.Session, Void> moveUnder(String[] deviceIdList, String projectId, String regionId) {
        return session -> {
            if (!VmsStandIn.region(regionId).projectId.equals(projectId)) {
                throw new VmsStandIn.Refused(VmsStandIn.ERR_NOT_FOUND);
            }
            for (String id : deviceIdList) {
                boolean plain = !id.contains("-") || VmsStandIn.devices.stream().anyMatch(device -> device.id.equals(id));
                VmsStandIn.device(plain ? id : id.substring(0, id.lastIndexOf('-'))).regionId = regionId;
            }
            return null;
        };
    }

    @Implementation
    protected int reqMoveDeviceUnderProjectAndReigonNative(String[] deviceIdList, String projectId, String regionId, String parentId,
                                                           VMSReqListener<Void> reqListener, long pointer) {
        return VmsStandIn.request(pointer, true, reqListener, moveUnder(deviceIdList, projectId, regionId));
    }

    @Implementation
    protected VMSSDKResponse<Void> moveDeviceUnderProjectAndReigonNative(String[] deviceIdList, String projectId, String regionId,
                                                                         String parentId, long pointer) {
        return VmsStandIn.call(pointer, true, moveUnder(deviceIdList, projectId, regionId));
    }

    /** The server the devices are to reach: the one logged in to. */
    private static DeviceAccessServerConfig serverInfo(VmsStandIn.Session session) {
        return new DeviceAccessServerConfig(session.address, session.address, session.address, session.port, session.port);
    }

    @Implementation
    protected int reqPriGetServerInfoNative(VMSReqListener<DeviceAccessServerConfig> reqListener, long pointer) {
        return VmsStandIn.request(pointer, true, reqListener, ShadowVMSSDKDeviceAddContext::serverInfo);
    }

    @Implementation
    protected VMSSDKResponse<DeviceAccessServerConfig> priGetServerInfoNative(long pointer) {
        return VmsStandIn.call(pointer, true, ShadowVMSSDKDeviceAddContext::serverInfo);
    }

    /** The text of the QR code a camera scans to be bound to the user. */
    private static Function<VmsStandIn.Session, String> qrCode(String appid, int productType, String appType, String userToken) {
        return session -> appid + ";" + productType + ";" + appType + ";" + userToken + ";" + session.address + ":" + session.port;
    }

    @Implementation
    protected int reqGetDeviceQRCodeNative(String appid, int productType, String appType, String userToken, VMSReqListener<String> reqListener,
                                           long pointer) {
        return VmsStandIn.request(pointer, true, reqListener, qrCode(appid, productType, appType, userToken));
    }

    @Implementation
    protected VMSSDKResponse<String> getDeviceQRCodeNative(String appid, int productType, String appType, String userToken, long pointer) {
        return VmsStandIn.call(pointer, true, qrCode(appid, productType, appType, userToken));
    }

    /** The new cameras take the server addresses; answers the push server they will reach. */
    private static Function<VmsStandIn.Session, String> servers(String pushServer, int pushPort) {
        return session -> {
            if (VmsStandIn.newCameras.isEmpty()) {
                throw new VmsStandIn.Refused(VmsStandIn.ERR_TIMEOUT);
            }
            return pushServer + ":" + pushPort;
        };
    }

    @Implementation
    protected int reqSetDeviceServersAddressNative(boolean isSameServer, String pushServer, int pushPort, String Iot_Server, int standbyPushPort,
                                                   String Iot_account, String Iot_password, String account_id, int equipment,
                                                   VMSReqListener<String> reqListener, long pointer) {
        return VmsStandIn.request(pointer, true, reqListener, servers(pushServer, pushPort));
    }

    @Implementation
    protected VMSSDKResponse<String> setDeviceServersAddressNative(boolean isSameServer, String pushServer, int pushPort, String Iot_Server,
                                                                   int standbyPushPort, String Iot_account, String Iot_password,
                                                                   String account_id, int equipment, long pointer) {
        return VmsStandIn.call(pointer, true, servers(pushServer, pushPort));
    }
}
