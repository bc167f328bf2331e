/*
 * Wraps one native SDK context behind a Java API. The constructor obtains a handle from
 * initContextNative, and every public method forwards its arguments to a matching private native
 * method, with that handle as the trailing ptr argument. Most operations come in two forms. A
 * blocking form returns a VMSSDKResponse with the typed result. A req-prefixed form takes a
 * VMSReqListener of the same payload type and returns the native int unchanged. The wrappers add
 * little logic: booleans become 1 or 0, list sizes are sent beside the lists, and a few calls
 * reorder arguments. A device-add context is built from the same handle, so both objects work
 * against one native context until destroySDKContext hands it to destroySDKContextNative.
 */
package com.jaltatia.vmsopensdk;

import com.jaltatia.vmsopensdk.bean.VMSDeviceAudioCapability;
import com.jaltatia.vmsopensdk.bean.VMSDeviceModuleSpec;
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
import com.jaltatia.vmsopensdk.bean.VMSSDKStorageList;
import com.jaltatia.vmsopensdk.openctx.VMSReqListener;
import com.jaltatia.vmsopensdk.openctx.VMSSDKResponse;

import java.util.ArrayList;
import java.util.List;

public class VMSSDKContext {
    private static final String TAG = "VMSSDKContext";

    /**
     * Handle returned by initContextNative. After the constructor the Java side never reads or
     * changes it; it only passes it as the final ptr argument of each native call.
     */
    private long mNativeContextPointer;
    /**
     * Created once in the constructor from the same handle, so device-add operations run against
     * this context's native state. getDevAddContext returns this same instance on every call.
     */
    private VMSSDKDeviceAddContext mDeviceAddContext;

    /**
     * Order matters here. The handle must be assigned before the device-add context is built. That
     * context receives the handle by value and would otherwise get the field's default of 0.
     */
    public VMSSDKContext() {
        mNativeContextPointer = initContextNative();
        mDeviceAddContext = new VMSSDKDeviceAddContext(mNativeContextPointer);
    }

    /**
     * Neither field is changed here, so the handle value stays as it was after native teardown
     * runs.
     */
    public void destroySDKContext() {
        destroySDKContextNative(mNativeContextPointer);
    }

    public VMSSDKDeviceAddContext getDevAddContext() {
        return mDeviceAddContext;
    }

    /**
     * Returns the native status int unchanged. The Java side keeps no flag for it, and none of the
     * req-prefixed methods below checks whether it was called.
     */
    public int enableAsyncCall() {
        return enableAsyncCallNative(mNativeContextPointer);
    }

    /**
     * Forwards to native and returns its int directly; there is no Java-side counter behind it.
     */
    public int genRequestID() {
        return genRequestIDNative(mNativeContextPointer);
    }

    /**
     * One of the few setters with no listener form; it returns an int status straight from native.
     * The port is forwarded as a plain int with no range check on this side.
     */
    public int setServerAddress(String serverAddress, int port) {
        return setServerAddressNative(serverAddress, port, mNativeContextPointer);
    }

    /**
     * Blocking login. The declared return is the raw VMSSDKResponse type, while the native method
     * declares VMSSDKResponse<Void>, so the result carries no typed payload.
     */
    public VMSSDKResponse loginServer(String userName, String password) {
        return loginServerNative(userName, password, mNativeContextPointer);
    }

    /**
     * Listener form of loginServer. The listener is typed Void, and the returned int comes
     * straight from native rather than from the listener.
     */
    public int reqLoginServer(String userName, String password, VMSReqListener<Void> reqListener) {
        return reqLoginServerNative(userName, password, reqListener, mNativeContextPointer);
    }

    /**
     * The Java projectID becomes the native parameter projectStr. This class stores no project ID
     * itself, so the value is not remembered on the Java side after the call.
     */
    public VMSSDKResponse setCurrentProject(String projectID) {
        return setCurrentProjectNative(projectID, mNativeContextPointer);
    }

    public int reqSetCurrentProject(String projectID, VMSReqListener<Void> reqListener) {
        return reqSetCurrentProjectNative(projectID, reqListener, mNativeContextPointer);
    }

    /**
     * Takes no project argument. Both this and reqGetRootProjects yield List<VMSSDKProject>, and
     * getChildrenProjects walks one level down from a parent ID.
     */
    public VMSSDKResponse<List<VMSSDKProject>> getRootProjects() {
        return getRootProjectsNative(mNativeContextPointer);
    }

    public int reqGetRootProjects(VMSReqListener<List<VMSSDKProject>> reqListener) {
        return reqGetRootProjectsNative(reqListener, mNativeContextPointer);
    }

    /**
     * The parent ID is forwarded as given. Passing an ID from getRootProjects or from an earlier
     * call to this method walks the project tree one level per call.
     */
    public VMSSDKResponse<List<VMSSDKProject>> getChildrenProjects(String projectID) {
        return getChildrenProjectsNative(projectID, mNativeContextPointer);
    }

    public int reqGetChildrenProjects(String projectID, VMSReqListener<List<VMSSDKProject>> reqListener) {
        return reqGetChildrenProjectsNative(projectID, reqListener, mNativeContextPointer);
    }

    /**
     * permissionFlag is forwarded as an int with no Java-side check. The project ID comes first,
     * matching the native order.
     */
    public VMSSDKResponse<List<VMSSDKRegion>> getRootRegions(String projectID, int permissionFlag) {
        return getRootRegionsNative(projectID, permissionFlag, mNativeContextPointer);
    }

    public int reqGetRootRegions(String projectID, int permissionFlag, VMSReqListener<List<VMSSDKRegion>> reqListener) {
        return reqGetRootRegionsNative(projectID, permissionFlag, reqListener, mNativeContextPointer);
    }

    /**
     * Unlike getRootRegions and getNotEmptyChildrenRegions, this takes no permissionFlag, only the
     * parent region ID.
     */
    public VMSSDKResponse<List<VMSSDKRegion>> getChildrenRegions(String parentRegionID) {
        return getChildrenRegionsNative(parentRegionID, mNativeContextPointer);
    }

    public int reqGetChildrenRegions(String parentRegionID, VMSReqListener<List<VMSSDKRegion>> reqListener) {
        return reqGetChildrenRegionsNative(parentRegionID, reqListener, mNativeContextPointer);
    }

    /**
     * Takes both permissionType and permissionFlag, in that order. Both are int, so swapped
     * arguments still compile; callers must keep the order the native signature expects.
     */
    public VMSSDKResponse<List<VMSSDKRegion>> getNotEmptyRootRegionsWithPermission(String projectID, int permissionType, int permissionFlag) {
        return getNotEmptyRootRegionsWithPermissionNative(projectID, permissionType, permissionFlag, mNativeContextPointer);
    }

    public int reqGetNotEmptyRootRegionsWithPermission(String projectID, int permissionType, int permissionFlag, VMSReqListener<List<VMSSDKRegion>> reqListener) {
        return reqGetNotEmptyRootRegionsWithPermissionNative(projectID, permissionType, permissionFlag, reqListener, mNativeContextPointer);
    }

    /**
     * Same parent-ID walk as getChildrenRegions, with an added permissionFlag placed after the
     * parent region ID.
     */
    public VMSSDKResponse<List<VMSSDKRegion>> getNotEmptyChildrenRegions(String parentRegionID, int permissionFlag) {
        return getNotEmptyChildrenRegionsNative(parentRegionID, permissionFlag, mNativeContextPointer);
    }

    public int reqGetNotEmptyChildrenRegions(String parentRegionID, int permissionFlag, VMSReqListener<List<VMSSDKRegion>> reqListener) {
        return reqGetNotEmptyChildrenRegionsNative(parentRegionID, permissionFlag, reqListener, mNativeContextPointer);
    }

    /**
     * Lists devices by region ID. The preview and playback lists below are keyed by project ID
     * instead.
     */
    public VMSSDKResponse<List<VMSSDKDevice>> getDevices(String regionID) {
        return getDevicesNative(regionID, mNativeContextPointer);
    }

    public int reqGetDevices(String regionID, VMSReqListener<List<VMSSDKDevice>> reqListener) {
        return reqGetDevicesNative(regionID, reqListener, mNativeContextPointer);
    }

    /**
     * Keyed by project ID, not region ID. The result element type VMSSDKDevice is the same one
     * createRTSPPlayer accepts.
     */
    public VMSSDKResponse<List<VMSSDKDevice>> getPreviewDevices(String projectId) {
        return getPreviewDevicesNative(projectId, mNativeContextPointer);
    }

    public int reqGetPreviewDevices(String projectId, VMSReqListener<List<VMSSDKDevice>> reqListener) {
        return reqGetPreviewDevicesNative(projectId, reqListener, mNativeContextPointer);
    }

    /**
     * Same shape as getPreviewDevices: a project ID in, List<VMSSDKDevice> out, with a req form
     * taking a listener of that list type.
     */
    public VMSSDKResponse<List<VMSSDKDevice>> getPlaybackDevices(String projectId) {
        return getPlaybackDevicesNative(projectId, mNativeContextPointer);
    }

    public int reqGetPlaybackDevices(String projectId, VMSReqListener<List<VMSSDKDevice>> reqListener) {
        return reqGetPlaybackDevicesNative(projectId, reqListener, mNativeContextPointer);
    }

    /**
     * typeTargetDevice must be an ArrayList, because the native signature declares
     * ArrayList<Integer>. Its elements reach native code as boxed Integer objects.
     */
    public VMSSDKResponse<List<VMSSDKDevice>> getDeviceInRegion(String regionID, ArrayList<Integer> typeTargetDevice) {
        return getDeviceInRegionNative(regionID, typeTargetDevice, mNativeContextPointer);
    }

    public int reqGetDeviceInRegion(String regionID, ArrayList<Integer> typeTargetDevice, VMSReqListener<List<VMSSDKDevice>> reqListener) {
        return reqGetDeviceInRegionNative(regionID, typeTargetDevice, reqListener, mNativeContextPointer);
    }

    /**
     * Returns a single VMSSDKDeviceInfo, not a list. The req form below delivers the same type to
     * its listener.
     */
    public VMSSDKResponse<VMSSDKDeviceInfo> getDeviceDetails(String devID) {
        return getDeviceDetailsNative(devID, mNativeContextPointer);
    }

    public int reqGetDeviceDetails(String devID, VMSReqListener<VMSSDKDeviceInfo> reqListener) {
        return reqGetDeviceDetailsNative(devID, reqListener, mNativeContextPointer);
    }

    /**
     * The only field this signature can change is the name. The device ID selects the target.
     */
    public VMSSDKResponse<Void> modifyDeviceDetails(String deviceID, String name) {
        return modifyDeviceDetailsNative(deviceID, name, mNativeContextPointer);
    }

    public int reqModifyDeviceDetails(String deviceID, String name, VMSReqListener<Void> reqListener) {
        return reqModifyDeviceDetailsNative(deviceID, name, reqListener, mNativeContextPointer);
    }

    /**
     * Takes an ArrayList of boxed Long IDs, matching the native ArrayList<Long> parameter, and
     * returns one List<VMSSDKStorageList> for the whole set.
     */
    public VMSSDKResponse<List<VMSSDKStorageList>> getStorageById(ArrayList<Long> storageID) {
        return getStorageByIdNative(storageID, mNativeContextPointer);
    }

    public int reqGetStorageById(ArrayList<Long> storageID, VMSReqListener<List<VMSSDKStorageList>> reqListener) {
        return reqGetStorageByIdNative(storageID, reqListener, mNativeContextPointer);
    }

    /**
     * Triggers a sync for one device. Its status is read separately through syncDevInfoStatus,
     * which takes no device ID.
     */
    public VMSSDKResponse<Void> syncDevInfo(String deviceID) {
        return syncDevInfoNative(deviceID, mNativeContextPointer);
    }

    public int reqSyncDevInfo(String deviceID, VMSReqListener<Void> reqListener) {
        return reqSyncDevInfoNative(deviceID, reqListener, mNativeContextPointer);
    }

    /**
     * Takes no device ID. The status arrives as a boxed Integer inside the response, or through a
     * listener typed Integer in the req form.
     */
    public VMSSDKResponse<Integer> syncDevInfoStatus() {
        return syncDevInfoStatusNative(mNativeContextPointer);
    }

    public int reqSyncDevInfoStatus(VMSReqListener<Integer> reqListener) {
        return reqSyncDevInfoStatusNative(reqListener, mNativeContextPointer);
    }

    /**
     * The whole String array is passed to native as one argument, together with a single target
     * region ID.
     */
    public VMSSDKResponse<Void> moveDeviceToRegion(String[] deviceIDs, String regionID) {
        return moveDeviceToRegionNative(deviceIDs, regionID, mNativeContextPointer);
    }

    public int reqMoveDeviceToRegion(String[] deviceIDs, String regionID, VMSReqListener<Void> reqListener) {
        return reqMoveDeviceToRegionNative(deviceIDs, regionID, reqListener, mNativeContextPointer);
    }

    /**
     * The VMSDeviceModuleSpec returned here is the same type that the intrusion and line-crossing
     * region setters take as moduleSpec.
     */
    public VMSSDKResponse<VMSDeviceModuleSpec> getDeviceModuleSpec(String deviceID, String channelID) {
        return getDeviceModuleSpecNative(deviceID, channelID, mNativeContextPointer);
    }

    public int reqGetDeviceModuleSpec(String deviceID, String channelID, VMSReqListener<VMSDeviceModuleSpec> reqListener) {
        return reqGetDeviceModuleSpecNative(deviceID, channelID, reqListener, mNativeContextPointer);
    }

    /**
     * The Java signature puts the listener last, but the native call takes it first, before the
     * device and channel IDs. Keep both orders in step when editing.
     */
    public int reqGetPTZCapability(String deviceID, String channelID, VMSReqListener<VMSPTZCapability> reqListener) {
        return reqGetPTZCapabilityNative(reqListener, deviceID, channelID, mNativeContextPointer);
    }

    /**
     * Blocking form with the usual order: device ID, channel ID, then the handle.
     */
    public VMSSDKResponse<VMSPTZCapability> getPTZCapability(String deviceID, String channelID) {
        return getPTZCapabilityNative(deviceID, channelID, mNativeContextPointer);
    }

    /**
     * The two boolean options are passed to native as Java booleans, unlike the detection methods
     * below, which convert booleans to 1 or 0 first.
     */
    public VMSSDKResponse<VMSDeviceAudioCapability> getDeviceAudioCapability(String deviceID, String channelID, boolean withTwoWayAudio, boolean withOutputVolume) {
        return getDeviceAudioCapabilityNative(deviceID, channelID, withTwoWayAudio, withOutputVolume, mNativeContextPointer);
    }

    public int reqGetDeviceAudioCapability(String deviceID, String channelID, boolean withTwoWayAudio, boolean withOutputVolume, VMSReqListener<VMSDeviceAudioCapability> reqListener) {
        return reqGetDeviceAudioCapabilityNative(deviceID, channelID, withTwoWayAudio, withOutputVolume, reqListener, mNativeContextPointer);
    }

    /**
     * Returns a VMSSDKPlayer built by native code directly, with no response wrapper and no
     * listener form. streamType is forwarded as given.
     */
    public VMSSDKPlayer createRTSPPlayer(VMSSDKDevice device, int streamType) {
        return createRTSPPlayerNative(device, streamType, mNativeContextPointer);
    }

    /**
     * keyTime is a long and direction and count are ints. All are forwarded in the same order,
     * with no Java-side range check.
     */
    public VMSSDKResponse<List<VMSSDKSearchVideoResult>> searchVideo(String deviceId, String channelId, long keyTime, int direction, int count) {
        return searchVideoNative(deviceId, channelId, keyTime, direction, count, mNativeContextPointer);
    }

    public int reqSearchVideo(String deviceId, String channelId, long keyTime, int direction, int count, VMSReqListener<List<VMSSDKSearchVideoResult>> reqListener) {
        return reqSearchVideoNative(deviceId, channelId, keyTime, direction, count, reqListener, mNativeContextPointer);
    }

    /**
     * Takes a channel ID but no device ID, unlike motorMoveStep. Pan, tilt and zoom are forwarded
     * as plain ints.
     */
    public VMSSDKResponse<Void> motorMove(int pan, int tilt, int zoom, String channelId) {
        return motorMoveNative(pan, tilt, zoom, channelId, mNativeContextPointer);
    }

    /**
     * Reorders arguments. The listener moves from last in Java to first in the native call, ahead
     * of pan, tilt, zoom and channelId.
     */
    public int reqMotorMove(int pan, int tilt, int zoom, String channelId, VMSReqListener<Void> reqListener) {
        return reqMotorMoveNative(reqListener, pan, tilt, zoom, channelId, mNativeContextPointer);
    }

    public VMSSDKResponse<Void> motorStop(String channelId) {
        return motorStopNative(channelId, mNativeContextPointer);
    }

    /**
     * Listener goes first in the native call, as in reqMotorMove; only the channel ID follows it.
     */
    public int reqMotorStop(String channelId, VMSReqListener<Void> reqListener) {
        return reqMotorStopNative(reqListener, channelId, mNativeContextPointer);
    }

    /**
     * Takes a presetId plus device and channel IDs. Unlike motorMove, the device ID is part of the
     * call.
     */
    public VMSSDKResponse<Void> motorMoveStep(int presetId, String deviceID, String channelId) {
        return motorMoveStepNative(presetId, deviceID, channelId, mNativeContextPointer);
    }

    public int reqMotorMoveStep(int presetId, String deviceID, String channelId, VMSReqListener<Void> reqListener) {
        return reqMotorMoveStepNative(presetId, deviceID, channelId, reqListener, mNativeContextPointer);
    }

    /**
     * Has no blocking form. The native call takes the listener first, then device ID, channel ID
     * and num.
     */
    public int reqGetAllPresets(String deviceID, String channelId, int num, VMSReqListener<List<VMSSDKPreset>> reqListener) {
        return reqGetAllPresetsNative(reqListener, deviceID, channelId, num, mNativeContextPointer);
    }

    /**
     * Java and native orders differ. A call reqOperatePreset(d, c, p, t, l, n, i) becomes
     * native(l, d, c, p, t, n, i, ptr), moving the listener from the middle to the front.
     */
    public int reqOperatePreset(String deviceID, String channelId, String preId, int operateType, VMSReqListener<List<VMSSDKPreset>> reqListener, String name, int index) {
        return reqOperatePresetNative(reqListener, deviceID, channelId, preId, operateType, name, index, mNativeContextPointer);
    }

    /**
     * Start and stop share one native method and differ only in the action argument. Start sends
     * 0.
     */
    public int reqStartDoManualAlarm(String deviceID, String channelId, VMSReqListener<Integer> reqListener) {
        return reqDoManualAlarmNative(deviceID, channelId, 0, reqListener, mNativeContextPointer);
    }

    /**
     * Stop sends action 1 to the same native method that reqStartDoManualAlarm calls with 0.
     */
    public int reqStopDoManualAlarm(String deviceID, String channelId, VMSReqListener<Integer> reqListener) {
        return reqDoManualAlarmNative(deviceID, channelId, 1, reqListener, mNativeContextPointer);
    }

    /**
     * The capability arguments have the same types that getSmartMsgPushCapability and
     * getLinkageCapability return. The scene-type boolean is sent as an int: true gives 1 and
     * false gives 0.
     */
    public VMSSDKResponse<VMSSDKSmartDetectSetting> getInstrusionDetectionSetting(String deviceId, String channelId,
                                                                                  VMSSDKSmartMsgPushCapability pushCapability, VMSSDKLinkageCapability linkageCapability, boolean isSupportSetSceneType) {
        return getInstrusionDetectionSettingNative(deviceId, channelId, pushCapability,
                linkageCapability, isSupportSetSceneType ? 1 : 0, mNativeContextPointer);
    }

    /**
     * Same conversion as the blocking form, with the listener placed just before the handle.
     */
    public int reqGetInstrusionDetectionSetting(String deviceId, String channelId, VMSSDKSmartMsgPushCapability pushCapability,
                                                VMSSDKLinkageCapability linkageCapability, boolean isSupportSetSceneType,
                                                VMSReqListener<VMSSDKSmartDetectSetting> reqListener) {
        return reqGetInstrusionDetectionSettingNative(deviceId, channelId, pushCapability,
                linkageCapability, isSupportSetSceneType ? 1 : 0, reqListener, mNativeContextPointer);
    }

    /**
     * enable is converted to 1 or 0 before the device and channel IDs.
     */
    public int reqSetInstrusionDetectionSwitch(boolean enable, String deviceId, String channelId,
                                               VMSReqListener<Void> reqListener) {
        return reqSetInstrusionDetectionSwitchNative(enable ? 1 : 0, deviceId, channelId, reqListener, mNativeContextPointer);
    }

    /**
     * Each delivery flag is converted on its own. For example, plc=true, sms=false, email=true,
     * ftp=false reach native as 1, 0, 1, 0.
     */
    public int reqSetInstrusionDetectionAlarmType(String deviceId, String channelId, boolean plc, boolean sms, boolean email, boolean ftp,
                                                  VMSReqListener<Void> reqListener) {
        return reqSetInstrusionDetectionAlarmTypeNative(deviceId, channelId, plc ? 1 : 0, sms ? 1 : 0, email ? 1 : 0,
                ftp ? 1 : 0, reqListener, mNativeContextPointer);
    }

    /**
     * regionCount is derived from the list, so a three-element list sends 3 followed by the list
     * itself. A null list throws NullPointerException at size() before native code runs. The
     * scene-type int lands in the native parameter named enable.
     */
    public int reqSetInstrusionDetectionRegionInfos(String deviceId, String channelId, boolean isSetSceneType,
                                                    VMSDeviceModuleSpec moduleSpec, int sensitivity, int alarmSensitivity, int viewExclusion,
                                                    List<VMSSDKSmartDetectRegionInfo> mSmartDetectRegionInfos, VMSReqListener<Void> reqListener) {
        return reqSetInstrusionDetectionRegionInfosNative(deviceId, channelId, isSetSceneType ? 1 : 0,
                moduleSpec, sensitivity, alarmSensitivity, viewExclusion, mSmartDetectRegionInfos.size(),
                mSmartDetectRegionInfos, reqListener, mNativeContextPointer);
    }

    /**
     * planNum is taken from alarmingPlan.size() and sent ahead of the list. Unlike the other
     * intrusion setters, the plan list comes before the device and channel IDs.
     */
    public int reqSetInstrusionDetectionAlarmingSchedule(List<VMSSDKRecordPlan> alarmingPlan, String deviceId, String channelId,
                                                         VMSReqListener<Void> reqListener) {
        return reqSetInstrusionDetectionAlarmingScheduleNative(alarmingPlan.size(), alarmingPlan, deviceId,
                channelId, reqListener, mNativeContextPointer);
    }

    /**
     * Listener form only for the push capability; getSmartMsgPushCapability below is the blocking
     * counterpart.
     */
    public int reqGetSmartMsgPushCapability(String deviceId, String channelId,
                                            VMSReqListener<VMSSDKSmartMsgPushCapability> reqListener) {
        return reqGetSmartMsgPushCapabilityNative(deviceId, channelId, reqListener, mNativeContextPointer);
    }

    /**
     * Each support flag becomes 1 or 0. For example, true, false, true becomes 1, 0, 1, kept in
     * the order remind, save image, save record.
     */
    public int reqGetLinkageCapability(String deviceId, String channelId, boolean isSupportRemind, boolean isSupportSaveImage,
                                       boolean isSupportSaveRecord, VMSReqListener<VMSSDKLinkageCapability> reqListener) {
        return reqGetLinkageCapabilityNative(deviceId, channelId, isSupportRemind ? 1 : 0,
                isSupportSaveImage ? 1 : 0, isSupportSaveRecord ? 1 : 0, reqListener, mNativeContextPointer);
    }

    /**
     * Blocking counterpart of reqGetSmartMsgPushCapability. Its result can be passed on as
     * pushCapability to the detection setting getters.
     */
    public VMSSDKResponse<VMSSDKSmartMsgPushCapability> getSmartMsgPushCapability(String deviceId, String channelId) {
        return getSmartMsgPushCapabilityNative(deviceId, channelId, mNativeContextPointer);
    }

    /**
     * Same 1 or 0 conversion as reqGetLinkageCapability. The result can be passed on as
     * linkageCapability to the detection setting getters.
     */
    public VMSSDKResponse<VMSSDKLinkageCapability> getLinkageCapability(String deviceId, String channelId,
                                                                        boolean isSupportRemind, boolean isSupportSaveImage, boolean isSupportSaveRecord) {
        return getLinkageCapabilityNative(deviceId, channelId, isSupportRemind ? 1 : 0,
                isSupportSaveImage ? 1 : 0, isSupportSaveRecord ? 1 : 0, mNativeContextPointer);
    }

    /**
     * The line-crossing methods put flags and capabilities before the device and channel IDs, the
     * reverse of their intrusion counterparts, so positional edits must follow each native
     * signature.
     */
    public int reqGetLineCrossingDetectionSetting(boolean isSetSceneType,
                                                  VMSSDKSmartMsgPushCapability pushCapability,
                                                  VMSSDKLinkageCapability linkageCapability, String mDeviceId, String mChannelId,
                                                  VMSReqListener<VMSSDKLineCrossingDetectSetting> reqListener) {

        return reqGetLineCrossingDetectionSettingNative(isSetSceneType ? 1 : 0, pushCapability, linkageCapability,
                mDeviceId, mChannelId, reqListener, mNativeContextPointer);
    }

    /**
     * Blocking form. The scene-type flag becomes 1 or 0 and comes first, with the IDs after the
     * two capability objects.
     */
    public VMSSDKResponse<VMSSDKLineCrossingDetectSetting> getLineCrossingDetectionSetting(boolean isSetSceneType,
                                                                                           VMSSDKSmartMsgPushCapability pushCapability,
                                                                                           VMSSDKLinkageCapability linkageCapability, String mDeviceId, String mChannelId) {
        return getLineCrossingDetectionSettingNative(isSetSceneType ? 1 : 0, pushCapability, linkageCapability,
                mDeviceId, mChannelId, mNativeContextPointer);
    }

    /**
     * Same 1 or 0 switch conversion as the intrusion switch, but here enable precedes the IDs in
     * both the Java and native orders.
     */
    public int reqSetLineCrossingDetectionSwitch(boolean enable, String mDeviceId, String mChannelId,
                                                 VMSReqListener<Void> reqListener) {
        return reqSetLineCrossingDetectionSwitchNative(enable ? 1 : 0, mDeviceId, mChannelId,
                reqListener, mNativeContextPointer);
    }

    /**
     * Four flags are each converted to 1 or 0 and passed before the device and channel IDs, unlike
     * reqSetInstrusionDetectionAlarmType.
     */
    public int reqSetLineCrossingDetectionAlarmType(boolean plc, boolean sms, boolean email, boolean ftp, String mDeviceId, String mChannelId,
                                                    VMSReqListener<Void> reqListener) {
        return reqSetLineCrossingDetectionAlarmTypeNative(plc ? 1 : 0, sms ? 1 : 0, email ? 1 : 0,
                ftp ? 1 : 0, mDeviceId, mChannelId, reqListener, mNativeContextPointer);
    }

    /**
     * regionCount comes from the list size and is sent before the list. A null list fails at
     * size() before any native call, and an empty one sends 0.
     */
    public int reqSetLineCrossingDetectionRegionInfos(boolean isSetSceneType, VMSDeviceModuleSpec mDeviceModuleSpec,
                                                      int sensitivity, int alarmSensitivity, int viewExclusion,
                                                      List<VMSSDKLineCrossingRegionInfo> mSmartDetectRegionInfos,
                                                      String mDeviceId, String mChannelId, VMSReqListener<Void> reqListener) {
        return reqSetLineCrossingDetectionRegionInfosNative(isSetSceneType ? 1 : 0, mDeviceModuleSpec, sensitivity, alarmSensitivity, viewExclusion, mSmartDetectRegionInfos.size(),
                mSmartDetectRegionInfos, mDeviceId, mChannelId, reqListener, mNativeContextPointer);
    }

    /**
     * planNum is taken from alarmingPlan.size() and sent ahead of the list, then the device and
     * channel IDs, the same layout as the intrusion schedule setter.
     */
    public int reqSetLineCrossingDetectionAlarmingSchedule(List<VMSSDKRecordPlan> alarmingPlan, String mDeviceId, String mChannelId,
                                                           VMSReqListener<Void> reqListener) {
        return reqSetLineCrossingDetectionAlarmingScheduleNative(alarmingPlan.size(), alarmingPlan, mDeviceId,
                mChannelId, reqListener, mNativeContextPointer);
    }

    /**
     * audioType is forwarded as a raw int with no mapping. The value comes first, then the device
     * and channel IDs.
     */
    public VMSSDKResponse<Void> setInstrusionDetectionAlarmAudioType(int audioType, String deviceId, String channelId) {
        return setInstrusionDetectionAlarmAudioTypeNative(audioType, deviceId, channelId, mNativeContextPointer);
    }

    /**
     * Listener form of the intrusion audio type setter. The argument order matches its blocking
     * form, with the listener before the handle.
     */
    public int reqSetInstrusionDetectionAlarmAudioType(int audioType, String deviceID, String mChannelId, VMSReqListener<Void> reqListener) {
        return reqSetInstrusionDetectionAlarmAudioTypeNative(audioType, deviceID, mChannelId, reqListener, mNativeContextPointer);
    }

    /**
     * playTimes is forwarded as a raw int with no bounds check on this side.
     */
    public VMSSDKResponse<Void> setInstrusionDetectionAlarmPlayTimes(int playTimes, String deviceId, String channelId) {
        return setInstrusionDetectionAlarmPlayTimesNative(playTimes, deviceId, channelId, mNativeContextPointer);
    }

    public int reqSetInstrusionDetectionAlarmPlayTimes(int playTimes, String deviceID, String mChannelId, VMSReqListener<Void> reqListener) {
        return reqSetInstrusionDetectionAlarmPlayTimesNative(playTimes, deviceID, mChannelId, reqListener, mNativeContextPointer);
    }

    /**
     * Line-crossing counterpart of the intrusion audio type setter, with the same argument order.
     */
    public VMSSDKResponse<Void> setLineCrossingDetectionAlarmAudioType(int audioType, String deviceId, String channelId) {
        return setLineCrossingDetectionAlarmAudioTypeNative(audioType, deviceId, channelId, mNativeContextPointer);
    }

    /**
     * Listener form, with the same order as its blocking form and the listener placed just before
     * the handle.
     */
    public int reqSetLineCrossingDetectionAlarmAudioType(int audioType, String deviceID, String mChannelId, VMSReqListener<Void> reqListener) {
        return reqSetLineCrossingDetectionAlarmAudioTypeNative(audioType, deviceID, mChannelId, reqListener, mNativeContextPointer);
    }

    /**
     * playTimes is forwarded unchanged. The blocking and req forms share the same order.
     */
    public VMSSDKResponse<Void> setLineCrossingDetectionAlarmPlayTimes(int playTimes, String deviceId, String channelId) {
        return setLineCrossingDetectionAlarmPlayTimesNative(playTimes, deviceId, channelId, mNativeContextPointer);
    }

    /**
     * Listener form of setLineCrossingDetectionAlarmPlayTimes, with the listener placed before the
     * handle.
     */
    public int reqSetLineCrossingDetectionAlarmPlayTimes(int playTimes, String deviceID, String mChannelId, VMSReqListener<Void> reqListener) {
        return reqSetLineCrossingDetectionAlarmPlayTimesNative(playTimes, deviceID, mChannelId, reqListener, mNativeContextPointer);
    }

    /**
     * Reading the flip type is blocking only and returns a boxed Integer. Setting it has only a
     * listener form, reqSetFlipType.
     */
    public VMSSDKResponse<Integer> getFlipType(String deviceID, String channelID) {
        return getFlipTypeNative(deviceID, channelID, mNativeContextPointer);
    }

    /**
     * flipType is forwarded as a raw int. No blocking setter exists, so a change is reported only
     * through the listener.
     */
    public int reqSetFlipType(int flipType, String deviceID, String channelID, VMSReqListener<Void> reqListener) {
        return reqSetFlipTypeNative(flipType, deviceID, channelID, reqListener, mNativeContextPointer);
    }

    /**
     * Native entry points. Each name and parameter list must match a symbol in the loaded native
     * library; under JNI a mismatch shows up only when the method is first called, as
     * UnsatisfiedLinkError.
     */
    private native long initContextNative();

    /**
     * Takes the handle produced by initContextNative; destroySDKContext is its only caller.
     */
    private native void destroySDKContextNative(long ptr);

    private native int enableAsyncCallNative(long ptr);

    private native int genRequestIDNative(long ptr);

    private native int setServerAddressNative(String serverAddress, int port, long ptr);

    private native VMSSDKResponse<Void> loginServerNative(String userName, String password, long ptr);

    private native int reqLoginServerNative(String userName, String password, VMSReqListener<Void> reqListener, long ptr);

    private native VMSSDKResponse<Void> setCurrentProjectNative(String projectStr, long ptr);

    private native int reqSetCurrentProjectNative(String projectStr, VMSReqListener<Void> reqListener, long ptr);

    private native VMSSDKResponse<List<VMSSDKProject>> getRootProjectsNative(long ptr);

    private native int reqGetRootProjectsNative(VMSReqListener<List<VMSSDKProject>> reqListener, long ptr);

    private native VMSSDKResponse<List<VMSSDKProject>> getChildrenProjectsNative(String parentProject, long ptr);

    private native int reqGetChildrenProjectsNative(String parentProject, VMSReqListener<List<VMSSDKProject>> reqListener, long ptr);

    private native VMSSDKResponse<List<VMSSDKRegion>> getRootRegionsNative(String project, int permissionFlag, long ptr);

    private native int reqGetRootRegionsNative(String project, int permissionFlag, VMSReqListener<List<VMSSDKRegion>> reqListener, long ptr);

    private native VMSSDKResponse<List<VMSSDKRegion>> getChildrenRegionsNative(String parentRegionID, long ptr);

    private native int reqGetChildrenRegionsNative(String parentRegionID, VMSReqListener<List<VMSSDKRegion>> reqListener, long ptr);

    private native VMSSDKResponse<List<VMSSDKRegion>> getNotEmptyRootRegionsWithPermissionNative(String projectID,int permissionType, int permissionFlag, long ptr);

    private native int reqGetNotEmptyRootRegionsWithPermissionNative(String projectID,int permissionType, int permissionFlag, VMSReqListener<List<VMSSDKRegion>> reqListener, long ptr);

    private native VMSSDKResponse<List<VMSSDKRegion>> getNotEmptyChildrenRegionsNative(String parentRegionID,int permissionFlag, long ptr);

    private native int reqGetNotEmptyChildrenRegionsNative(String parentRegionID, int permissionFlag, VMSReqListener<List<VMSSDKRegion>> reqListener, long ptr);

    private native VMSSDKResponse<List<VMSSDKDevice>> getDevicesNative(String regionID, long ptr);

    private native int reqGetDevicesNative(String regionID, VMSReqListener<List<VMSSDKDevice>> reqListener, long ptr);

    private native VMSSDKResponse<List<VMSSDKDevice>> getPreviewDevicesNative(String projectId, long ptr);

    private native int reqGetPreviewDevicesNative(String projectId, VMSReqListener<List<VMSSDKDevice>> reqListener, long ptr);

    private native VMSSDKResponse<List<VMSSDKDevice>> getPlaybackDevicesNative(String projectId, long ptr);

    private native int reqGetPlaybackDevicesNative(String projectId, VMSReqListener<List<VMSSDKDevice>> reqListener, long ptr);

    private native VMSSDKResponse<List<VMSSDKDevice>> getDeviceInRegionNative(String regionID, ArrayList<Integer> typeTargetDevice, long ptr);

    private native int reqGetDeviceInRegionNative(String regionID, ArrayList<Integer> typeTargetDevice, VMSReqListener<List<VMSSDKDevice>> reqListener, long ptr);

    private native VMSSDKResponse<VMSSDKDeviceInfo> getDeviceDetailsNative(String devID, long ptr);

    private native int reqGetDeviceDetailsNative(String devID, VMSReqListener<VMSSDKDeviceInfo> reqListener, long ptr);

    private native VMSSDKResponse<Void> modifyDeviceDetailsNative(String deviceID, String name, long ptr);

    private native int reqModifyDeviceDetailsNative(String deviceID, String name, VMSReqListener<Void> reqListener, long ptr);

    private native VMSSDKResponse<List<VMSSDKStorageList>> getStorageByIdNative(ArrayList<Long> storageID, long ptr);

    private native int reqGetStorageByIdNative(ArrayList<Long> storageID, VMSReqListener<List<VMSSDKStorageList>> reqListener, long ptr);

    private native VMSSDKResponse<Void> syncDevInfoNative(String deviceID, long ptr);

    private native int reqSyncDevInfoNative(String deviceID, VMSReqListener<Void> reqListener, long ptr);

    private native VMSSDKResponse<Integer> syncDevInfoStatusNative(long ptr);

    private native int reqSyncDevInfoStatusNative(VMSReqListener<Integer> reqListener, long ptr);

    private native VMSSDKResponse<Void> moveDeviceToRegionNative(String[] deviceIDs, String regionID, long ptr);

    private native int reqMoveDeviceToRegionNative(String[] deviceIDs, String regionID, VMSReqListener<Void> reqListener, long ptr);

    private native VMSSDKResponse<VMSDeviceModuleSpec> getDeviceModuleSpecNative(String deviceId, String channelId, long ptr);

    private native int reqGetDeviceModuleSpecNative(String deviceID, String channelId, VMSReqListener<VMSDeviceModuleSpec> reqListener, long ptr);

    /**
     * Listener comes first here, matching how reqGetPTZCapability reorders its arguments.
     */
    private native int reqGetPTZCapabilityNative(VMSReqListener<VMSPTZCapability> reqListener, String deviceID, String channelId, long ptr);

    private native VMSSDKResponse<VMSPTZCapability> getPTZCapabilityNative(String deviceID, String channelId, long ptr);

    private native VMSSDKResponse<VMSDeviceAudioCapability> getDeviceAudioCapabilityNative(String deviceID, String channelID,
                                                                                           boolean withTwoWayAudio, boolean withOutputVolume, long ptr);

    private native int reqGetDeviceAudioCapabilityNative(String deviceID,
                                                         String chnID, boolean withTwoWayAudio,
                                                         boolean withOutputVolume, VMSReqListener<VMSDeviceAudioCapability> reqListener, long ptr);

    private native VMSSDKPlayer createRTSPPlayerNative(VMSSDKDevice device, int streamType, long ptr);

    private native VMSSDKResponse<List<VMSSDKSearchVideoResult>> searchVideoNative(String deviceId, String channelId, long keyTime, int direction, int count, long ptr);

    private native int reqSearchVideoNative(String deviceId, String channelId, long keyTime, int direction, int count, VMSReqListener<List<VMSSDKSearchVideoResult>> reqListener, long ptr);

    private native VMSSDKResponse<Void> motorMoveNative(int pan, int tilt, int zoom, String channelId, long ptr);

    /**
     * Listener first, then pan, tilt, zoom and channel, as reqMotorMove supplies them.
     */
    private native int reqMotorMoveNative(VMSReqListener<Void> reqListener, int pan, int tilt, int zoom, String channelId, long ptr);

    private native VMSSDKResponse<Void> motorStopNative(String channelId, long ptr);

    private native int reqMotorStopNative(VMSReqListener<Void> reqListener, String channelId, long ptr);

    private native VMSSDKResponse<Void> motorMoveStepNative(int presetId, String deviceID, String channelId, long ptr);

    private native int reqMotorMoveStepNative(int presetId, String deviceID, String channelId, VMSReqListener<Void> reqListener, long ptr);

    /**
     * Listener first and num after the IDs. Changing either order needs a matching change in
     * reqGetAllPresets.
     */
    private native int reqGetAllPresetsNative(VMSReqListener<List<VMSSDKPreset>> reqListener, String deviceID, String channelId, int num, long ptr);

    /**
     * Listener first, then the IDs, preId, operateType, name and index. reqOperatePreset builds
     * exactly this order.
     */
    private native int reqOperatePresetNative(VMSReqListener<List<VMSSDKPreset>> reqListener, String deviceID, String channelId, String preId, int operateType, String name, int index, long ptr);

    /**
     * action receives 0 from reqStartDoManualAlarm and 1 from reqStopDoManualAlarm. No other value
     * is sent from this class.
     */
    private native int reqDoManualAlarmNative(String deviceID, String channelId, int action, VMSReqListener<Integer> reqListener, long ptr);

    private native VMSSDKResponse<VMSSDKSmartDetectSetting> getInstrusionDetectionSettingNative(String deviceId, String channelId,
                                                                                                VMSSDKSmartMsgPushCapability pushCapability, VMSSDKLinkageCapability linkageCapability, int isSetSceneType, long ptr);

    private native int reqGetInstrusionDetectionSettingNative(String deviceId, String channelId, VMSSDKSmartMsgPushCapability pushCapability,
                                                              VMSSDKLinkageCapability linkageCapability, int isSetSceneType, VMSReqListener<VMSSDKSmartDetectSetting> reqListener, long ptr);

    private native int reqSetInstrusionDetectionSwitchNative(int enable, String deviceId, String channelId,
                                                             VMSReqListener<Void> reqListener, long ptr);

    private native int reqSetInstrusionDetectionAlarmTypeNative(String deviceId, String channelId, int plc, int sms, int email, int ftp, VMSReqListener<Void> reqListener, long ptr);

    /**
     * The int named enable receives the scene-type flag, and regionCount is always the list's own
     * size as computed by the wrapper.
     */
    private native int reqSetInstrusionDetectionRegionInfosNative(String deviceId, String channelId, int enable, VMSDeviceModuleSpec moduleSpec,
                                                                  int sensitivity, int alarmSensitivity, int viewExclusion, int regionCount, List<VMSSDKSmartDetectRegionInfo> mSmartDetectRegionInfos,
                                                                  VMSReqListener<Void> reqListener, long ptr);

    /**
     * planNum precedes the plan list and is always set by the wrapper from that list's size.
     */
    private native int reqSetInstrusionDetectionAlarmingScheduleNative(int planNum, List<VMSSDKRecordPlan> plans, String deviceId, String channelId,
                                                                       VMSReqListener<Void> reqListener, long ptr);

    private native int reqGetSmartMsgPushCapabilityNative(String deviceId, String channelId, VMSReqListener<VMSSDKSmartMsgPushCapability> reqListener, long ptr);

    private native int reqGetLinkageCapabilityNative(String deviceId, String channelId, int isSupportRemind, int isSupportSaveImage,
                                                     int isSupportSaveRecord, VMSReqListener<VMSSDKLinkageCapability> reqListener, long ptr);

    private native VMSSDKResponse<VMSSDKSmartMsgPushCapability> getSmartMsgPushCapabilityNative(String deviceId, String channelId,
                                                                                                long ptr);

    private native VMSSDKResponse<VMSSDKLinkageCapability> getLinkageCapabilityNative(String deviceId, String channelId, int isSupportRemind,
                                                                                      int isSupportSaveImage, int isSupportSaveRecord, long ptr);

    /**
     * Flags and capabilities come before the IDs, the layout shared by the line-crossing natives.
     */
    private native int reqGetLineCrossingDetectionSettingNative(int isSetSceneType,
                                                                VMSSDKSmartMsgPushCapability pushCapability,
                                                                VMSSDKLinkageCapability linkageCapability,
                                                                String deviceId,
                                                                String channelId,
                                                                VMSReqListener<VMSSDKLineCrossingDetectSetting> reqListener,
                                                                long ptr);

    private native VMSSDKResponse<VMSSDKLineCrossingDetectSetting> getLineCrossingDetectionSettingNative(int isSetSceneType,
                                                                                                         VMSSDKSmartMsgPushCapability pushCapability,
                                                                                                         VMSSDKLinkageCapability linkageCapability,
                                                                                                         String deviceId,
                                                                                                         String channelId,
                                                                                                         long ptr);

    private native int reqSetLineCrossingDetectionSwitchNative(int enable,
                                                               String deviceId,
                                                               String channelId,
                                                               VMSReqListener<Void> reqListener,
                                                               long ptr);

    private native int reqSetLineCrossingDetectionAlarmTypeNative(int plc, int sms, int email, int ftp,
                                                                  String deviceId,
                                                                  String channelId,
                                                                  VMSReqListener<Void> reqListener,
                                                                  long ptr);

    /**
     * regionCount is supplied by the wrapper from the list size, placed just before the list and
     * ahead of the device and channel IDs.
     */
    private native int reqSetLineCrossingDetectionRegionInfosNative(int isSetSceneType,
                                                                    VMSDeviceModuleSpec moduleSpec,
                                                                    int sensitivity, int alarmSensitivity,
                                                                    int viewExclusion, int regionCount,
                                                                    List<VMSSDKLineCrossingRegionInfo> mSmartDetectRegionInfos,
                                                                    String mDeviceId,
                                                                    String mChannelId,
                                                                    VMSReqListener<Void> reqListener,
                                                                    long ptr);

    /**
     * planNum is taken from the list size by the wrapper and precedes the list, mirroring the
     * intrusion schedule native.
     */
    private native int reqSetLineCrossingDetectionAlarmingScheduleNative(int planNum,
                                                                         List<VMSSDKRecordPlan> plans,
                                                                         String mDeviceId,
                                                                         String mChannelId,
                                                                         VMSReqListener<Void> reqListener, long ptr);

    private native VMSSDKResponse<Void> setInstrusionDetectionAlarmAudioTypeNative(int audioType, String deviceId, String channelId, long ptr);

    private native int reqSetInstrusionDetectionAlarmAudioTypeNative(int audioType, String deviceId, String channelId, VMSReqListener<Void> reqListener, long ptr);

    private native VMSSDKResponse<Void> setInstrusionDetectionAlarmPlayTimesNative(int playTimes, String deviceId, String channelId, long ptr);

    private native int reqSetInstrusionDetectionAlarmPlayTimesNative(int playTimes, String deviceId, String channelId, VMSReqListener<Void> reqListener, long ptr);

    private native VMSSDKResponse<Void> setLineCrossingDetectionAlarmAudioTypeNative(int audioType, String deviceId, String channelId, long ptr);

    private native int reqSetLineCrossingDetectionAlarmAudioTypeNative(int audioType, String deviceId, String channelId, VMSReqListener<Void> reqListener, long ptr);

    private native VMSSDKResponse<Void> setLineCrossingDetectionAlarmPlayTimesNative(int playTimes, String deviceId, String channelId, long ptr);

    private native int reqSetLineCrossingDetectionAlarmPlayTimesNative(int playTimes, String deviceId, String channelId, VMSReqListener<Void> reqListener, long ptr);

    /**
     * Returns the flip type boxed in the response; getFlipType is its only caller.
     */
    private native VMSSDKResponse<Integer> getFlipTypeNative(String deviceID, String channelID, long ptr);

    /**
     * Listener-based setter with flipType first; reqSetFlipType is its only caller.
     */
    private native int reqSetFlipTypeNative(int flipType, String deviceID, String channelID, VMSReqListener<Void> reqListener, long ptr);
}
