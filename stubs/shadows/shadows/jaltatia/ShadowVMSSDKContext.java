package shadows.jaltatia;

import com.jaltatia.vmsopensdk.VMSSDKPlayer;
import com.jaltatia.vmsopensdk.bean.VMSDeviceAudioCapability;
import com.jaltatia.vmsopensdk.bean.VMSDeviceMicrophoneInfo;
import com.jaltatia.vmsopensdk.bean.VMSDeviceModuleSpec;
import com.jaltatia.vmsopensdk.bean.VMSDeviceSpeakerInfo;
import com.jaltatia.vmsopensdk.bean.VMSPTZCapability;
import com.jaltatia.vmsopensdk.bean.VMSSDKDevice;
import com.jaltatia.vmsopensdk.bean.VMSSDKDeviceInfo;
import com.jaltatia.vmsopensdk.bean.VMSSDKLineCrossingDetectSetting;
import com.jaltatia.vmsopensdk.bean.VMSSDKLineCrossingRegionInfo;
import com.jaltatia.vmsopensdk.bean.VMSSDKLinkageCapability;
import com.jaltatia.vmsopensdk.bean.VMSSDKPreset;
import com.jaltatia.vmsopensdk.bean.VMSSDKProject;
import com.jaltatia.vmsopensdk.bean.VMSSDKRecordPlan;
import com.jaltatia.vmsopensdk.bean.VMSSDKRegion;
import com.jaltatia.vmsopensdk.bean.VMSSDKSearchVideoResult;
import com.jaltatia.vmsopensdk.bean.VMSSDKSmartDetectRegionInfo;
import com.jaltatia.vmsopensdk.bean.VMSSDKSmartDetectSetting;
import com.jaltatia.vmsopensdk.bean.VMSSDKSmartMsgPushCapability;
import com.jaltatia.vmsopensdk.bean.VMSSDKStorage;
import com.jaltatia.vmsopensdk.bean.VMSSDKStorageList;
import com.jaltatia.vmsopensdk.openctx.VMSReqListener;
import com.jaltatia.vmsopensdk.openctx.VMSSDKResponse;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import static com.jaltatia.vmsopensdk.bean.VMSSDKLinkageCapability.TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_ID;
import static com.jaltatia.vmsopensdk.bean.VMSSDKLinkageCapability.TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_LCD;
import static com.jaltatia.vmsopensdk.bean.VMSSDKLinkageCapability.TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_MD;

/**
 * Stand-in for the native side of {@code VMSSDKContext}: sessions, login, the project, region and
 * device lists, device details, capabilities and settings, presets, PTZ moves, recordings and players,
 * answered from {@link VmsStandIn}. Each request has its sync form, answering the same. A device's
 * storage is the device itself (an SD card), numbered by the order the devices were added, from 1.
 */
@Implements(className = "com.jaltatia.vmsopensdk.VMSSDKContext", isInAndroidSdk = false)
public class ShadowVMSSDKContext {
    private static final int STORAGE_SD_CARD = 0;
    private static final int RECORD_TIMED = 0;
    /** Bytes a recording takes per millisecond, for its size. */
    private static final int RECORD_BYTES_PER_MS = 64;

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

    private static Function<VmsStandIn.Session, Void> login(String userName) {
        return session -> {
            if (session.address == null) {
                throw new VmsStandIn.Refused(VmsStandIn.ERR_NO_SERVER);
            }
            session.user = userName;
            session.loggedIn = true;
            return null;
        };
    }

    @Implementation
    protected VMSSDKResponse<Void> loginServerNative(String userName, String password, long ptr) {
        return VmsStandIn.call(ptr, false, login(userName));
    }

    @Implementation
    protected int reqLoginServerNative(String userName, String password, VMSReqListener<Void> reqListener, long ptr) {
        return VmsStandIn.request(ptr, false, reqListener, login(userName));
    }

    private static Function<VmsStandIn.Session, Void> currentProject(String projectID) {
        return session -> {
            if (VmsStandIn.projects.stream().noneMatch(project -> project.id.equals(projectID))) {
                throw new VmsStandIn.Refused(VmsStandIn.ERR_NOT_FOUND);
            }
            session.project = projectID;
            return null;
        };
    }

    @Implementation
    protected VMSSDKResponse<Void> setCurrentProjectNative(String projectStr, long ptr) {
        return VmsStandIn.call(ptr, true, currentProject(projectStr));
    }

    @Implementation
    protected int reqSetCurrentProjectNative(String projectStr, VMSReqListener<Void> reqListener, long ptr) {
        return VmsStandIn.request(ptr, true, reqListener, currentProject(projectStr));
    }

    @Implementation
    protected VMSSDKResponse<List<VMSSDKProject>> getRootProjectsNative(long ptr) {
        return VmsStandIn.call(ptr, true, session -> VmsStandIn.projectsUnder(null));
    }

    @Implementation
    protected int reqGetRootProjectsNative(VMSReqListener<List<VMSSDKProject>> reqListener, long ptr) {
        return VmsStandIn.request(ptr, true, reqListener, session -> VmsStandIn.projectsUnder(null));
    }

    @Implementation
    protected VMSSDKResponse<List<VMSSDKProject>> getChildrenProjectsNative(String parentProject, long ptr) {
        return VmsStandIn.call(ptr, true, session -> VmsStandIn.projectsUnder(parentProject));
    }

    @Implementation
    protected int reqGetChildrenProjectsNative(String parentProject, VMSReqListener<List<VMSSDKProject>> reqListener, long ptr) {
        return VmsStandIn.request(ptr, true, reqListener, session -> VmsStandIn.projectsUnder(parentProject));
    }

    /**
     * The regions of the project under the parent (null: root ones, of the current project if none is named);
     * only those holding devices if asked.
     */
    private static Function<VmsStandIn.Session, List<VMSSDKRegion>> regions(String project, String parent, boolean notEmpty) {
        return session -> {
            List<VMSSDKRegion> result = VmsStandIn.regionsUnder(session, project == null && parent == null ? session.project : project, parent);
            if (notEmpty) {
                result.removeIf(region -> VmsStandIn.devices.stream()
                        .noneMatch(device -> VmsStandIn.inRegion(device.regionId, region.getID())));
            }
            return result;
        };
    }

    @Implementation
    protected VMSSDKResponse<List<VMSSDKRegion>> getRootRegionsNative(String project, int permissionFlag, long ptr) {
        return VmsStandIn.call(ptr, true, regions(project, null, false));
    }

    @Implementation
    protected int reqGetRootRegionsNative(String project, int permissionFlag, VMSReqListener<List<VMSSDKRegion>> reqListener, long ptr) {
        return VmsStandIn.request(ptr, true, reqListener, regions(project, null, false));
    }

    @Implementation
    protected VMSSDKResponse<List<VMSSDKRegion>> getChildrenRegionsNative(String parentRegionID, long ptr) {
        return VmsStandIn.call(ptr, true, regions(null, parentRegionID, false));
    }

    @Implementation
    protected int reqGetChildrenRegionsNative(String parentRegionID, VMSReqListener<List<VMSSDKRegion>> reqListener, long ptr) {
        return VmsStandIn.request(ptr, true, reqListener, regions(null, parentRegionID, false));
    }

    /** The user has every permission, so permissions filter nothing. */
    @Implementation
    protected VMSSDKResponse<List<VMSSDKRegion>> getNotEmptyRootRegionsWithPermissionNative(String projectID, int permissionType,
                                                                                          int permissionFlag, long ptr) {
        return VmsStandIn.call(ptr, true, regions(projectID, null, true));
    }

    @Implementation
    protected int reqGetNotEmptyRootRegionsWithPermissionNative(String projectID, int permissionType, int permissionFlag,
                                                                VMSReqListener<List<VMSSDKRegion>> reqListener, long ptr) {
        return VmsStandIn.request(ptr, true, reqListener, regions(projectID, null, true));
    }

    @Implementation
    protected VMSSDKResponse<List<VMSSDKRegion>> getNotEmptyChildrenRegionsNative(String parentRegionID, int permissionFlag, long ptr) {
        return VmsStandIn.call(ptr, true, regions(null, parentRegionID, true));
    }

    @Implementation
    protected int reqGetNotEmptyChildrenRegionsNative(String parentRegionID, int permissionFlag,
                                                      VMSReqListener<List<VMSSDKRegion>> reqListener, long ptr) {
        return VmsStandIn.request(ptr, true, reqListener, regions(null, parentRegionID, true));
    }

    private static Function<VmsStandIn.Session, List<VMSSDKDevice>> devices(Predicate<VmsStandIn.Device> filter) {
        return session -> {
            List<VMSSDKDevice> result = new ArrayList<>();
            for (VmsStandIn.Device device : VmsStandIn.devices) {
                if (filter.test(device)) {
                    result.add(device.toSDK());
                }
            }
            return result;
        };
    }

    private static Predicate<VmsStandIn.Device> inProject(String projectId) {
        return device -> VmsStandIn.regions.stream()
                .anyMatch(region -> region.id.equals(device.regionId) && region.projectId.equals(projectId));
    }

    @Implementation
    protected VMSSDKResponse<List<VMSSDKDevice>> getDevicesNative(String regionID, long ptr) {
        return VmsStandIn.call(ptr, true, devices(device -> device.regionId.equals(regionID)));
    }

    @Implementation
    protected int reqGetDevicesNative(String regionID, VMSReqListener<List<VMSSDKDevice>> reqListener, long ptr) {
        return VmsStandIn.request(ptr, true, reqListener, devices(device -> device.regionId.equals(regionID)));
    }

    /** Cameras of the project can be watched live. */
    @Implementation
    protected VMSSDKResponse<List<VMSSDKDevice>> getPreviewDevicesNative(String projectId, long ptr) {
        return VmsStandIn.call(ptr, true, devices(inProject(projectId).and(device -> device.type == 0)));
    }

    @Implementation
    protected int reqGetPreviewDevicesNative(String projectId, VMSReqListener<List<VMSSDKDevice>> reqListener, long ptr) {
        return VmsStandIn.request(ptr, true, reqListener, devices(inProject(projectId).and(device -> device.type == 0)));
    }

    /** Devices of the project that hold recordings can be played back. */
    @Implementation
    protected VMSSDKResponse<List<VMSSDKDevice>> getPlaybackDevicesNative(String projectId, long ptr) {
        return VmsStandIn.call(ptr, true, devices(inProject(projectId).and(device -> !device.recordings.isEmpty())));
    }

    @Implementation
    protected int reqGetPlaybackDevicesNative(String projectId, VMSReqListener<List<VMSSDKDevice>> reqListener, long ptr) {
        return VmsStandIn.request(ptr, true, reqListener, devices(inProject(projectId).and(device -> !device.recordings.isEmpty())));
    }

    /** The devices of the region and the regions under it, of the given types. */
    private static Function<VmsStandIn.Session, List<VMSSDKDevice>> devicesInRegion(String regionID, List<Integer> types) {
        return devices(device -> VmsStandIn.inRegion(device.regionId, regionID) && (types == null || types.contains(device.type)));
    }

    @Implementation
    protected VMSSDKResponse<List<VMSSDKDevice>> getDeviceInRegionNative(String regionID, ArrayList<Integer> typeTargetDevice, long ptr) {
        return VmsStandIn.call(ptr, true, devicesInRegion(regionID, typeTargetDevice));
    }

    @Implementation
    protected int reqGetDeviceInRegionNative(String regionID, ArrayList<Integer> typeTargetDevice,
                                             VMSReqListener<List<VMSSDKDevice>> reqListener, long ptr) {
        return VmsStandIn.request(ptr, true, reqListener, devicesInRegion(regionID, typeTargetDevice));
    }

    /** Runs the change on the device, answering nothing. */
    private static Function<VmsStandIn.Session, Void> change(String deviceID, Consumer<VmsStandIn.Device> change) {
        return session -> {
            change.accept(VmsStandIn.device(deviceID));
            return null;
        };
    }

    @Implementation
    protected VMSSDKResponse<VMSSDKDeviceInfo> getDeviceDetailsNative(String devID, long ptr) {
        return VmsStandIn.call(ptr, true, session -> details(devID));
    }

    @Implementation
    protected int reqGetDeviceDetailsNative(String devID, VMSReqListener<VMSSDKDeviceInfo> reqListener, long ptr) {
        return VmsStandIn.request(ptr, true, reqListener, session -> details(devID));
    }

    private static VMSSDKDeviceInfo details(String devID) {
        VmsStandIn.device(devID);
        return new VMSSDKDeviceInfo();
    }

    @Implementation
    protected VMSSDKResponse<Void> modifyDeviceDetailsNative(String deviceID, String name, long ptr) {
        return VmsStandIn.call(ptr, true, change(deviceID, device -> device.name = name));
    }

    @Implementation
    protected int reqModifyDeviceDetailsNative(String deviceID, String name, VMSReqListener<Void> reqListener, long ptr) {
        return VmsStandIn.request(ptr, true, reqListener, change(deviceID, device -> device.name = name));
    }

    private static Function<VmsStandIn.Session, List<VMSSDKStorageList>> storages(List<Long> storageIDs) {
        return session -> {
            List<VMSSDKStorageList> result = new ArrayList<>();
            for (long id : storageIDs) {
                if (id < 1 || id > VmsStandIn.devices.size()) {
                    throw new VmsStandIn.Refused(VmsStandIn.ERR_NOT_FOUND);
                }
                VmsStandIn.Device device = VmsStandIn.devices.get((int) id - 1);
                ArrayList<VMSSDKStorage> storages = new ArrayList<>();
                storages.add(new VMSSDKStorage(STORAGE_SD_CARD, id, device.name));
                result.add(new VMSSDKStorageList(id, storages));
            }
            return result;
        };
    }

    @Implementation
    protected VMSSDKResponse<List<VMSSDKStorageList>> getStorageByIdNative(ArrayList<Long> storageID, long ptr) {
        return VmsStandIn.call(ptr, true, storages(storageID));
    }

    @Implementation
    protected int reqGetStorageByIdNative(ArrayList<Long> storageID, VMSReqListener<List<VMSSDKStorageList>> reqListener, long ptr) {
        return VmsStandIn.request(ptr, true, reqListener, storages(storageID));
    }

    /** A sync of a device's information finishes at once; the status then answers 1. */
    private static Function<VmsStandIn.Session, Void> syncDevice(String deviceID) {
        return session -> {
            VmsStandIn.device(deviceID);
            session.synced = true;
            return null;
        };
    }

    @Implementation
    protected VMSSDKResponse<Void> syncDevInfoNative(String deviceID, long ptr) {
        return VmsStandIn.call(ptr, true, syncDevice(deviceID));
    }

    @Implementation
    protected int reqSyncDevInfoNative(String deviceID, VMSReqListener<Void> reqListener, long ptr) {
        return VmsStandIn.request(ptr, true, reqListener, syncDevice(deviceID));
    }

    @Implementation
    protected VMSSDKResponse<Integer> syncDevInfoStatusNative(long ptr) {
        return VmsStandIn.call(ptr, true, session -> session.synced ? 1 : 0);
    }

    @Implementation
    protected int reqSyncDevInfoStatusNative(VMSReqListener<Integer> reqListener, long ptr) {
        return VmsStandIn.request(ptr, true, reqListener, session -> session.synced ? 1 : 0);
    }

    private static Function<VmsStandIn.Session, Void> move(String[] deviceIDs, String regionID) {
        return session -> {
            VmsStandIn.region(regionID);
            for (String id : deviceIDs) {
                VmsStandIn.device(id).regionId = regionID;
            }
            return null;
        };
    }

    @Implementation
    protected VMSSDKResponse<Void> moveDeviceToRegionNative(String[] deviceIDs, String regionID, long ptr) {
        return VmsStandIn.call(ptr, true, move(deviceIDs, regionID));
    }

    @Implementation
    protected int reqMoveDeviceToRegionNative(String[] deviceIDs, String regionID, VMSReqListener<Void> reqListener, long ptr) {
        return VmsStandIn.request(ptr, true, reqListener, move(deviceIDs, regionID));
    }

    private static Function<VmsStandIn.Session, VMSDeviceModuleSpec> moduleSpec(String deviceID) {
        return session -> {
            VmsStandIn.Device device = VmsStandIn.device(deviceID);
            VMSDeviceModuleSpec spec = newWithDefaults(VMSDeviceModuleSpec.class);
            spec.iMaxChannels = 1;
            spec.bPTZ = device.ptz ? 1 : 0;
            spec.bMotor = device.ptz ? 1 : 0;
            spec.iAudio = device.audio ? 3 : 0;
            return spec;
        };
    }

    @Implementation
    protected VMSSDKResponse<VMSDeviceModuleSpec> getDeviceModuleSpecNative(String deviceId, String channelId, long ptr) {
        return VmsStandIn.call(ptr, true, moduleSpec(deviceId));
    }

    @Implementation
    protected int reqGetDeviceModuleSpecNative(String deviceID, String channelId, VMSReqListener<VMSDeviceModuleSpec> reqListener, long ptr) {
        return VmsStandIn.request(ptr, true, reqListener, moduleSpec(deviceID));
    }

    private static Function<VmsStandIn.Session, VMSDeviceAudioCapability> audioCapability(String deviceID, boolean withOutputVolume) {
        return session -> {
            supported(VmsStandIn.device(deviceID).audio);
            int[] rates = {8000, 16000};
            return new VMSDeviceAudioCapability(
                    new VMSDeviceMicrophoneInfo(rates, 1, new int[]{0}, new int[]{0}, 1, 1, 0, 0, 0, 0),
                    new VMSDeviceSpeakerInfo(rates, 1, new int[]{0}, withOutputVolume ? 1 : 0, 1));
        };
    }

    @Implementation
    protected VMSSDKResponse<VMSDeviceAudioCapability> getDeviceAudioCapabilityNative(String deviceID, String channelID, boolean withTwoWayAudio,
                                                                                      boolean withOutputVolume, long ptr) {
        return VmsStandIn.call(ptr, true, audioCapability(deviceID, withOutputVolume));
    }

    @Implementation
    protected int reqGetDeviceAudioCapabilityNative(String deviceID, String chnID, boolean withTwoWayAudio, boolean withOutputVolume,
                                                    VMSReqListener<VMSDeviceAudioCapability> reqListener, long ptr) {
        return VmsStandIn.request(ptr, true, reqListener, audioCapability(deviceID, withOutputVolume));
    }

    private static Function<VmsStandIn.Session, VMSPTZCapability> ptzCapability(String deviceID) {
        return session -> {
            VmsStandIn.Device device = VmsStandIn.device(deviceID);
            supported(device.ptz);
            float zoom = device.zoom ? 1f : 0f;
            return new VMSPTZCapability(new float[]{-1f, 1f}, new float[]{-1f, 1f}, new float[]{0f, zoom});
        };
    }

    @Implementation
    protected int reqGetPTZCapabilityNative(VMSReqListener<VMSPTZCapability> reqListener, String deviceID, String channelId, long ptr) {
        return VmsStandIn.request(ptr, true, reqListener, ptzCapability(deviceID));
    }

    @Implementation
    protected VMSSDKResponse<VMSPTZCapability> getPTZCapabilityNative(String deviceID, String channelId, long ptr) {
        return VmsStandIn.call(ptr, true, ptzCapability(deviceID));
    }

    @Implementation
    protected VMSSDKPlayer createRTSPPlayerNative(VMSSDKDevice device, int streamType, long ptr) {
        return ReflectionHelpers.callConstructor(VMSSDKPlayer.class,
                ReflectionHelpers.ClassParameter.from(long.class,
                        VmsPlayerEngine.create(device.getID(), "VMSSDKPlayer " + device.getID() + "/" + streamType)));
    }

    /**
     * The device's recordings after {@code keyTime} (direction 0, oldest first) or before it (otherwise,
     * newest first), at most {@code count}.
     */
    private static Function<VmsStandIn.Session, List<VMSSDKSearchVideoResult>> recordings(String deviceId, long keyTime, int direction, int count) {
        return session -> {
            VmsStandIn.Device device = VmsStandIn.device(deviceId);
            List<VMSSDKSearchVideoResult> result = new ArrayList<>();
            device.recordings.stream()
                    .filter(recording -> direction == 0 ? recording[1] > keyTime : recording[0] < keyTime)
                    .sorted(direction == 0 ? Comparator.comparingLong((long[] recording) -> recording[0])
                            : Comparator.comparingLong((long[] recording) -> -recording[0]))
                    .limit(count)
                    .forEach(recording -> result.add(new VMSSDKSearchVideoResult(recording[0], recording[1],
                            (recording[1] - recording[0]) * RECORD_BYTES_PER_MS, new int[]{RECORD_TIMED},
                            STORAGE_SD_CARD, device.name, device.id)));
            return result;
        };
    }

    @Implementation
    protected VMSSDKResponse<List<VMSSDKSearchVideoResult>> searchVideoNative(String deviceId, String channelId, long keyTime,
                                                                              int direction, int count, long ptr) {
        return VmsStandIn.call(ptr, true, recordings(deviceId, keyTime, direction, count));
    }

    @Implementation
    protected int reqSearchVideoNative(String deviceId, String channelId, long keyTime, int direction, int count,
                                       VMSReqListener<List<VMSSDKSearchVideoResult>> reqListener, long ptr) {
        return VmsStandIn.request(ptr, true, reqListener, recordings(deviceId, keyTime, direction, count));
    }

    /** The app names the device by its ID in {@code channelId}. */
    @Implementation
    protected VMSSDKResponse<Void> motorMoveNative(int pan, int tilt, int zoom, String channelId, long ptr) {
        return VmsStandIn.call(ptr, true, motor(channelId, pan + " " + tilt + " " + zoom + " moving"));
    }

    @Implementation
    protected int reqMotorMoveNative(VMSReqListener<Void> reqListener, int pan, int tilt, int zoom, String channelId, long ptr) {
        return VmsStandIn.request(ptr, true, reqListener, motor(channelId, pan + " " + tilt + " " + zoom + " moving"));
    }

    @Implementation
    protected VMSSDKResponse<Void> motorStopNative(String channelId, long ptr) {
        return VmsStandIn.call(ptr, true, motor(channelId, null));
    }

    @Implementation
    protected int reqMotorStopNative(VMSReqListener<Void> reqListener, String channelId, long ptr) {
        return VmsStandIn.request(ptr, true, reqListener, motor(channelId, null));
    }

    /** Sets the device's motor to the move ("pan tilt zoom moving"), or stops it (null). */
    private static Function<VmsStandIn.Session, Void> motor(String channelId, String move) {
        return change(channelId, device -> {
            supported(device.ptz);
            device.motor = move != null ? move : device.motor.replace(" moving", " stopped");
        });
    }

    /** Turns to a preset. */
    private static Function<VmsStandIn.Session, Void> toPreset(int presetId, String deviceID) {
        return change(deviceID, device -> {
            supported(device.ptz);
            if (!device.presets.containsKey(presetId)) {
                throw new VmsStandIn.Refused(VmsStandIn.ERR_NOT_FOUND);
            }
        });
    }

    @Implementation
    protected VMSSDKResponse<Void> motorMoveStepNative(int presetId, String deviceID, String channelId, long ptr) {
        return VmsStandIn.call(ptr, true, toPreset(presetId, deviceID));
    }

    @Implementation
    protected int reqMotorMoveStepNative(int presetId, String deviceID, String channelId, VMSReqListener<Void> reqListener, long ptr) {
        return VmsStandIn.request(ptr, true, reqListener, toPreset(presetId, deviceID));
    }

    private static List<VMSSDKPreset> presets(VmsStandIn.Device device, int max) {
        List<VMSSDKPreset> result = new ArrayList<>();
        for (Map.Entry<Integer, String> preset : device.presets.entrySet()) {
            if (result.size() < max) {
                result.add(new VMSSDKPreset(preset.getKey(), preset.getValue()));
            }
        }
        return result;
    }

    @Implementation
    protected int reqGetAllPresetsNative(VMSReqListener<List<VMSSDKPreset>> reqListener, String deviceID, String channelId, int num, long ptr) {
        return VmsStandIn.request(ptr, true, reqListener, session -> presets(VmsStandIn.device(deviceID), num));
    }

    /** Operations: 0 saves the current view as preset {@code index} named {@code name}, 1 deletes {@code preId}, 2 renames it. */
    @Implementation
    protected int reqOperatePresetNative(VMSReqListener<List<VMSSDKPreset>> reqListener, String deviceID, String channelId, String preId,
                                         int operateType, String name, int index, long ptr) {
        return VmsStandIn.request(ptr, true, reqListener, session -> {
            VmsStandIn.Device device = VmsStandIn.device(deviceID);
            supported(device.ptz);
            if (operateType == 0) {
                device.presets.put(index, name);
            } else if (operateType == 1 || operateType == 2) {
                int id = Integer.parseInt(preId);
                if (!device.presets.containsKey(id)) {
                    throw new VmsStandIn.Refused(VmsStandIn.ERR_NOT_FOUND);
                }
                if (operateType == 1) {
                    device.presets.remove(id);
                } else {
                    device.presets.put(id, name);
                }
            } else {
                supported(false);
            }
            return presets(device, Integer.MAX_VALUE);
        });
    }

    /** Action 0 starts the alarm, 1 stops it; answers whether it sounds (1) or not (0). */
    @Implementation
    protected int reqDoManualAlarmNative(String deviceID, String channelId, int action, VMSReqListener<Integer> reqListener, long ptr) {
        return VmsStandIn.request(ptr, true, reqListener, session -> {
            VmsStandIn.Device device = VmsStandIn.device(deviceID);
            device.alarming = action == 0;
            return device.alarming ? 1 : 0;
        });
    }

    /** Whether the detection's push is on, as far as the push capability (null: not asked) lets it be known. */
    private static boolean push(VmsStandIn.Detection<?> detection, boolean pushSupported) {
        return pushSupported && (detection.alarmTypes & 1) != 0;
    }

    private static boolean sound(VmsStandIn.Detection<?> detection, VMSSDKLinkageCapability linkage, int mask) {
        return detection.audioType != 0 && (linkage == null || (linkage.getSoundAlarmCapability() & mask) != 0);
    }

    private static Function<VmsStandIn.Session, VMSSDKSmartDetectSetting> intrusionSetting(String deviceId,
            VMSSDKSmartMsgPushCapability push, VMSSDKLinkageCapability linkage) {
        return session -> {
            VmsStandIn.Detection<VMSSDKSmartDetectRegionInfo> d = VmsStandIn.device(deviceId).intrusion;
            return new VMSSDKSmartDetectSetting(new ArrayList<>(d.regions), push(d, push == null || push.isSupportIdPush()),
                    d.enabled, sound(d, linkage, TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_ID), false, d.audioType, d.playTimes,
                    new ArrayList<>(d.plans), d.sensitivity);
        };
    }

    private static Function<VmsStandIn.Session, VMSSDKLineCrossingDetectSetting> lineCrossingSetting(String deviceId,
            VMSSDKSmartMsgPushCapability push, VMSSDKLinkageCapability linkage) {
        return session -> {
            VmsStandIn.Detection<VMSSDKLineCrossingRegionInfo> d = VmsStandIn.device(deviceId).lineCrossing;
            return new VMSSDKLineCrossingDetectSetting(new ArrayList<>(d.regions), push(d, push == null || push.isSupportLineCrossingDetPush()),
                    d.enabled, sound(d, linkage, TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_LCD), false, d.audioType, d.playTimes,
                    new ArrayList<>(d.plans), d.sensitivity);
        };
    }

    /** Runs the change on the device's intrusion (true) or line crossing detection. */
    private static Function<VmsStandIn.Session, Void> detection(String deviceId, boolean intrusion,
                                                               Consumer<VmsStandIn.Detection<?>> change) {
        return change(deviceId, device -> change.accept(intrusion ? device.intrusion : device.lineCrossing));
    }

    private static int alarmTypes(int plc, int sms, int email, int ftp) {
        return plc | sms << 1 | email << 2 | ftp << 3;
    }

    @SuppressWarnings("unchecked")
    private static <R> Function<VmsStandIn.Session, Void> detectionRegions(String deviceId, boolean intrusion, int sensitivity,
                                                                          int regionCount, List<R> regions) {
        return detection(deviceId, intrusion, d -> {
            ((VmsStandIn.Detection<R>) d).regions = new ArrayList<>(regions.subList(0, Math.min(regionCount, regions.size())));
            d.sensitivity = sensitivity;
        });
    }

    private static Function<VmsStandIn.Session, Void> schedule(String deviceId, boolean intrusion, int planNum, List<VMSSDKRecordPlan> plans) {
        return detection(deviceId, intrusion, d -> d.plans = new ArrayList<>(plans.subList(0, Math.min(planNum, plans.size()))));
    }

    @Implementation
    protected VMSSDKResponse<VMSSDKSmartDetectSetting> getInstrusionDetectionSettingNative(String deviceId, String channelId,
            VMSSDKSmartMsgPushCapability pushCapability, VMSSDKLinkageCapability linkageCapability, int isSetSceneType, long ptr) {
        return VmsStandIn.call(ptr, true, intrusionSetting(deviceId, pushCapability, linkageCapability));
    }

    @Implementation
    protected int reqGetInstrusionDetectionSettingNative(String deviceId, String channelId, VMSSDKSmartMsgPushCapability pushCapability,
            VMSSDKLinkageCapability linkageCapability, int isSetSceneType, VMSReqListener<VMSSDKSmartDetectSetting> reqListener, long ptr) {
        return VmsStandIn.request(ptr, true, reqListener, intrusionSetting(deviceId, pushCapability, linkageCapability));
    }

    @Implementation
    protected int reqSetInstrusionDetectionSwitchNative(int enable, String deviceId, String channelId, VMSReqListener<Void> reqListener, long ptr) {
        return VmsStandIn.request(ptr, true, reqListener, detection(deviceId, true, d -> d.enabled = enable != 0));
    }

    @Implementation
    protected int reqSetInstrusionDetectionAlarmTypeNative(String deviceId, String channelId, int plc, int sms, int email, int ftp,
                                                           VMSReqListener<Void> reqListener, long ptr) {
        return VmsStandIn.request(ptr, true, reqListener, detection(deviceId, true, d -> d.alarmTypes = alarmTypes(plc, sms, email, ftp)));
    }

    @Implementation
    protected int reqSetInstrusionDetectionRegionInfosNative(String deviceId, String channelId, int enable, VMSDeviceModuleSpec moduleSpec,
            int sensitivity, int alarmSensitivity, int viewExclusion, int regionCount, List<VMSSDKSmartDetectRegionInfo> mSmartDetectRegionInfos,
            VMSReqListener<Void> reqListener, long ptr) {
        return VmsStandIn.request(ptr, true, reqListener, detectionRegions(deviceId, true, sensitivity, regionCount, mSmartDetectRegionInfos));
    }

    @Implementation
    protected int reqSetInstrusionDetectionAlarmingScheduleNative(int planNum, List<VMSSDKRecordPlan> plans, String deviceId, String channelId,
                                                                  VMSReqListener<Void> reqListener, long ptr) {
        return VmsStandIn.request(ptr, true, reqListener, schedule(deviceId, true, planNum, plans));
    }

    /** Cameras push motion, intrusion and line crossing messages; recorders motion ones only. */
    private static Function<VmsStandIn.Session, VMSSDKSmartMsgPushCapability> pushCapability(String deviceId) {
        return session -> {
            boolean camera = VmsStandIn.device(deviceId).type == 0;
            return new VMSSDKSmartMsgPushCapability(true, false, camera, false, camera);
        };
    }

    /** Those messages can be pushed, and sounded by a device with audio; no device has a light. */
    private static Function<VmsStandIn.Session, VMSSDKLinkageCapability> linkageCapability(String deviceId) {
        return session -> {
            VmsStandIn.Device device = VmsStandIn.device(deviceId);
            long events = TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_MD
                    | (device.type == 0 ? TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_ID | TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_LCD : 0);
            return new VMSSDKLinkageCapability(device.audio ? events : 0, 0, events);
        };
    }

    @Implementation
    protected int reqGetSmartMsgPushCapabilityNative(String deviceId, String channelId, VMSReqListener<VMSSDKSmartMsgPushCapability> reqListener,
                                                     long ptr) {
        return VmsStandIn.request(ptr, true, reqListener, pushCapability(deviceId));
    }

    @Implementation
    protected int reqGetLinkageCapabilityNative(String deviceId, String channelId, int isSupportRemind, int isSupportSaveImage,
                                                int isSupportSaveRecord, VMSReqListener<VMSSDKLinkageCapability> reqListener, long ptr) {
        return VmsStandIn.request(ptr, true, reqListener, linkageCapability(deviceId));
    }

    @Implementation
    protected VMSSDKResponse<VMSSDKSmartMsgPushCapability> getSmartMsgPushCapabilityNative(String deviceId, String channelId, long ptr) {
        return VmsStandIn.call(ptr, true, pushCapability(deviceId));
    }

    @Implementation
    protected VMSSDKResponse<VMSSDKLinkageCapability> getLinkageCapabilityNative(String deviceId, String channelId, int isSupportRemind,
                                                                                 int isSupportSaveImage, int isSupportSaveRecord, long ptr) {
        return VmsStandIn.call(ptr, true, linkageCapability(deviceId));
    }

    @Implementation
    protected int reqGetLineCrossingDetectionSettingNative(int isSetSceneType, VMSSDKSmartMsgPushCapability pushCapability,
            VMSSDKLinkageCapability linkageCapability, String deviceId, String channelId,
            VMSReqListener<VMSSDKLineCrossingDetectSetting> reqListener, long ptr) {
        return VmsStandIn.request(ptr, true, reqListener, lineCrossingSetting(deviceId, pushCapability, linkageCapability));
    }

    @Implementation
    protected VMSSDKResponse<VMSSDKLineCrossingDetectSetting> getLineCrossingDetectionSettingNative(int isSetSceneType,
            VMSSDKSmartMsgPushCapability pushCapability, VMSSDKLinkageCapability linkageCapability, String deviceId, String channelId,
            long ptr) {
        return VmsStandIn.call(ptr, true, lineCrossingSetting(deviceId, pushCapability, linkageCapability));
    }

    @Implementation
    protected int reqSetLineCrossingDetectionSwitchNative(int enable, String deviceId, String channelId, VMSReqListener<Void> reqListener,
                                                          long ptr) {
        return VmsStandIn.request(ptr, true, reqListener, detection(deviceId, false, d -> d.enabled = enable != 0));
    }

    @Implementation
    protected int reqSetLineCrossingDetectionAlarmTypeNative(int plc, int sms, int email, int ftp, String deviceId, String channelId,
                                                             VMSReqListener<Void> reqListener, long ptr) {
        return VmsStandIn.request(ptr, true, reqListener, detection(deviceId, false, d -> d.alarmTypes = alarmTypes(plc, sms, email, ftp)));
    }

    @Implementation
    protected int reqSetLineCrossingDetectionRegionInfosNative(int isSetSceneType, VMSDeviceModuleSpec moduleSpec, int sensitivity,
            int alarmSensitivity, int viewExclusion, int regionCount, List<VMSSDKLineCrossingRegionInfo> mSmartDetectRegionInfos,
            String mDeviceId, String mChannelId, VMSReqListener<Void> reqListener, long ptr) {
        return VmsStandIn.request(ptr, true, reqListener, detectionRegions(mDeviceId, false, sensitivity, regionCount, mSmartDetectRegionInfos));
    }

    @Implementation
    protected int reqSetLineCrossingDetectionAlarmingScheduleNative(int planNum, List<VMSSDKRecordPlan> plans, String mDeviceId,
                                                                    String mChannelId, VMSReqListener<Void> reqListener, long ptr) {
        return VmsStandIn.request(ptr, true, reqListener, schedule(mDeviceId, false, planNum, plans));
    }

    @Implementation
    protected VMSSDKResponse<Void> setInstrusionDetectionAlarmAudioTypeNative(int audioType, String deviceId, String channelId, long ptr) {
        return VmsStandIn.call(ptr, true, detection(deviceId, true, d -> d.audioType = audioType));
    }

    @Implementation
    protected int reqSetInstrusionDetectionAlarmAudioTypeNative(int audioType, String deviceId, String channelId,
                                                                VMSReqListener<Void> reqListener, long ptr) {
        return VmsStandIn.request(ptr, true, reqListener, detection(deviceId, true, d -> d.audioType = audioType));
    }

    @Implementation
    protected VMSSDKResponse<Void> setInstrusionDetectionAlarmPlayTimesNative(int playTimes, String deviceId, String channelId, long ptr) {
        return VmsStandIn.call(ptr, true, detection(deviceId, true, d -> d.playTimes = playTimes));
    }

    @Implementation
    protected int reqSetInstrusionDetectionAlarmPlayTimesNative(int playTimes, String deviceId, String channelId,
                                                                VMSReqListener<Void> reqListener, long ptr) {
        return VmsStandIn.request(ptr, true, reqListener, detection(deviceId, true, d -> d.playTimes = playTimes));
    }

    @Implementation
    protected VMSSDKResponse<Void> setLineCrossingDetectionAlarmAudioTypeNative(int audioType, String deviceId, String channelId, long ptr) {
        return VmsStandIn.call(ptr, true, detection(deviceId, false, d -> d.audioType = audioType));
    }

    @Implementation
    protected int reqSetLineCrossingDetectionAlarmAudioTypeNative(int audioType, String deviceId, String channelId,
                                                                  VMSReqListener<Void> reqListener, long ptr) {
        return VmsStandIn.request(ptr, true, reqListener, detection(deviceId, false, d -> d.audioType = audioType));
    }

    @Implementation
    protected VMSSDKResponse<Void> setLineCrossingDetectionAlarmPlayTimesNative(int playTimes, String deviceId, String channelId, long ptr) {
        return VmsStandIn.call(ptr, true, detection(deviceId, false, d -> d.playTimes = playTimes));
    }

    @Implementation
    protected int reqSetLineCrossingDetectionAlarmPlayTimesNative(int playTimes, String deviceId, String channelId,
                                                                  VMSReqListener<Void> reqListener, long ptr) {
        return VmsStandIn.request(ptr, true, reqListener, detection(deviceId, false, d -> d.playTimes = playTimes));
    }

    @Implementation
    protected VMSSDKResponse<Integer> getFlipTypeNative(String deviceID, String channelID, long ptr) {
        return VmsStandIn.call(ptr, true, session -> VmsStandIn.device(deviceID).flipType);
    }

    @Implementation
    protected int reqSetFlipTypeNative(int flipType, String deviceID, String channelID, VMSReqListener<Void> reqListener, long ptr) {
        return VmsStandIn.request(ptr, true, reqListener, change(deviceID, device -> device.flipType = flipType));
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
