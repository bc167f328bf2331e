package shadows.jaltatia;

import com.jaltatia.vmsopensdk.VMSSDKPlayer;
import com.jaltatia.vmsopensdk.bean.VMSDeviceAudioCapability;
import com.jaltatia.vmsopensdk.bean.VMSDeviceMicrophoneInfo;
import com.jaltatia.vmsopensdk.bean.VMSDeviceModuleSpec;
import com.jaltatia.vmsopensdk.bean.VMSDeviceSpeakerInfo;
import com.jaltatia.vmsopensdk.bean.VMSPTZCapability;
import com.jaltatia.vmsopensdk.bean.VMSSDKDevice;
import com.jaltatia.vmsopensdk.bean.VMSSDKProject;
import com.jaltatia.vmsopensdk.bean.VMSSDKRegion;
import com.jaltatia.vmsopensdk.openctx.VMSReqListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native side of {@code VMSSDKContext}: sessions, login, the project, region and
 * device lists, device capabilities, PTZ moves and players, answered from {@link VmsStandIn}.
 */
@Implements(className = "com.jaltatia.vmsopensdk.VMSSDKContext", isInAndroidSdk = false)
public class ShadowVMSSDKContext {

    @Implementation
    protected long initContextNative() {
        return VmsStandIn.newSession();
    }

    @Implementation
    protected void destroySDKContextNative(long ptr) {
        VmsStandIn.endSession(ptr);
    }

    @Implementation
    protected int genRequestIDNative(long ptr) {
        return VmsStandIn.session(ptr).requestIds.incrementAndGet();
    }

    @Implementation
    protected int setServerAddressNative(String serverAddress, int port, long ptr) {
        if (serverAddress == null || serverAddress.isEmpty()) {
            return VmsStandIn.ERR_NO_SERVER;
        }
        VmsStandIn.Session session = VmsStandIn.session(ptr);
        session.address = serverAddress;
        session.port = port;
        session.loggedIn = false;
        return 0;
    }

    @Implementation
    protected int reqLoginServerNative(final String userName, String password, VMSReqListener<Void> reqListener, long ptr) {
        return VmsStandIn.request(ptr, false, reqListener, session -> {
            if (session.address == null) {
                throw new VmsStandIn.Refused(VmsStandIn.ERR_NO_SERVER);
            }
            session.user = userName;
            session.loggedIn = true;
            return null;
        });
    }

    @Implementation
    protected int reqGetRootProjectsNative(VMSReqListener<List<VMSSDKProject>> reqListener, long ptr) {
        return VmsStandIn.request(ptr, true, reqListener, session -> VmsStandIn.projectsUnder(null));
    }

    @Implementation
    protected int reqGetChildrenProjectsNative(String parentProject, VMSReqListener<List<VMSSDKProject>> reqListener, long ptr) {
        return VmsStandIn.request(ptr, true, reqListener, session -> VmsStandIn.projectsUnder(parentProject));
    }

    @Implementation
    protected int reqGetRootRegionsNative(String project, int permissionFlag, VMSReqListener<List<VMSSDKRegion>> reqListener, long ptr) {
        return VmsStandIn.request(ptr, true, reqListener, session -> VmsStandIn.regionsUnder(session, project, null));
    }

    @Implementation
    protected int reqGetChildrenRegionsNative(String parentRegionID, VMSReqListener<List<VMSSDKRegion>> reqListener, long ptr) {
        return VmsStandIn.request(ptr, true, reqListener, session -> VmsStandIn.regionsUnder(session, null, parentRegionID));
    }

    @Implementation
    protected int reqGetDevicesNative(String regionID, VMSReqListener<List<VMSSDKDevice>> reqListener, long ptr) {
        return VmsStandIn.request(ptr, true, reqListener, session -> {
            List<VMSSDKDevice> result = new ArrayList<>();
            for (VmsStandIn.Device device : VmsStandIn.devices) {
                if (device.regionId.equals(regionID)) {
                    result.add(device.toSDK());
                }
            }
            return result;
        });
    }

    /** The devices of the region and the regions under it, of the given types. */
    @Implementation
    protected int reqGetDeviceInRegionNative(String regionID, ArrayList<Integer> typeTargetDevice,
                                             VMSReqListener<List<VMSSDKDevice>> reqListener, long ptr) {
        return VmsStandIn.request(ptr, true, reqListener, session -> {
            List<VMSSDKDevice> result = new ArrayList<>();
            for (VmsStandIn.Device device : VmsStandIn.devices) {
                if (VmsStandIn.inRegion(device.regionId, regionID)
                        && (typeTargetDevice == null || typeTargetDevice.contains(device.type))) {
                    result.add(device.toSDK());
                }
            }
            return result;
        });
    }

    @Implementation
    protected int reqGetDeviceModuleSpecNative(String deviceID, String channelId, VMSReqListener<VMSDeviceModuleSpec> reqListener, long ptr) {
        return VmsStandIn.request(ptr, true, reqListener, session -> {
            VmsStandIn.Device device = VmsStandIn.device(deviceID);
            VMSDeviceModuleSpec spec = newWithDefaults(VMSDeviceModuleSpec.class);
            spec.iMaxChannels = 1;
            spec.bPTZ = device.ptz ? 1 : 0;
            spec.bMotor = device.ptz ? 1 : 0;
            spec.iAudio = device.audio ? 3 : 0;
            return spec;
        });
    }

    @Implementation
    protected int reqGetDeviceAudioCapabilityNative(String deviceID, String chnID, boolean withTwoWayAudio, boolean withOutputVolume,
                                                    VMSReqListener<VMSDeviceAudioCapability> reqListener, long ptr) {
        return VmsStandIn.request(ptr, true, reqListener, session -> {
            supported(VmsStandIn.device(deviceID).audio);
            int[] rates = {8000, 16000};
            return new VMSDeviceAudioCapability(
                    new VMSDeviceMicrophoneInfo(rates, 1, new int[]{0}, new int[]{0}, 1, 1, 0, 0, 0, 0),
                    new VMSDeviceSpeakerInfo(rates, 1, new int[]{0}, withOutputVolume ? 1 : 0, 1));
        });
    }

    @Implementation
    protected int reqGetPTZCapabilityNative(VMSReqListener<VMSPTZCapability> reqListener, String deviceID, String channelId, long ptr) {
        return VmsStandIn.request(ptr, true, reqListener, session -> {
            supported(VmsStandIn.device(deviceID).ptz);
            return new VMSPTZCapability(new float[]{-1f, 1f}, new float[]{-1f, 1f}, new float[]{0f, 0f});
        });
    }

    /** The app names the device by its ID in {@code channelId}. */
    @Implementation
    protected int reqMotorMoveNative(VMSReqListener<Void> reqListener, int pan, int tilt, int zoom, String channelId, long ptr) {
        return VmsStandIn.request(ptr, true, reqListener, session -> supported(VmsStandIn.device(channelId).ptz));
    }

    @Implementation
    protected int reqMotorStopNative(VMSReqListener<Void> reqListener, String channelId, long ptr) {
        return VmsStandIn.request(ptr, true, reqListener, session -> supported(VmsStandIn.device(channelId).ptz));
    }

    @Implementation
    protected VMSSDKPlayer createRTSPPlayerNative(VMSSDKDevice device, int streamType, long ptr) {
        return ReflectionHelpers.callConstructor(VMSSDKPlayer.class,
                ReflectionHelpers.ClassParameter.from(long.class, VmsPlayerEngine.create(device, streamType)));
    }

    private static Void supported(boolean supported) {
        if (!supported) {
            throw new VmsStandIn.Refused(VmsStandIn.ERR_NOT_SUPPORTED);
        }
        return null;
    }

    /** A bean the native side fills field by field: made through its constructor with zeros and nulls. */
    private static <T> T newWithDefaults(Class<T> type) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructors()[0];
            constructor.setAccessible(true);
            Class<?>[] parameters = constructor.getParameterTypes();
            Object[] values = new Object[parameters.length];
            for (int i = 0; i < parameters.length; i++) {
                values[i] = parameters[i] == int.class ? (Object) 0 : null;
            }
            return type.cast(constructor.newInstance(values));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
