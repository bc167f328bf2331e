/*
 * Robolectric tests of VMSSDKContext's project, region, device, detection-setting, preset, alarm
 * and flip calls against a tree built in VmsStandIn. The tree has project p1 with root regions 2
 * and 3, region 21 under 2, camera d1 in 21 and camera d2 in 3. setUp resets VmsStandIn before
 * each test so one test's additions never reach the next. Calls come in blocking form, which
 * returns the response, and in req form, which answers a VMSReqListener. await turns the req form
 * into a value by queueing the listener's response. loggedIn gives a fresh, logged-in context for
 * the tests after the first.
 */
package com.jaltatia.vmsopensdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaltatia.vmsopensdk.bean.VMSSDKDevice;
import com.jaltatia.vmsopensdk.bean.VMSSDKLineCrossingDetectSetting;
import com.jaltatia.vmsopensdk.bean.VMSSDKLinkageCapability;
import com.jaltatia.vmsopensdk.bean.VMSSDKPreset;
import com.jaltatia.vmsopensdk.bean.VMSSDKPreviewCapability;
import com.jaltatia.vmsopensdk.bean.VMSSDKRecordPlan;
import com.jaltatia.vmsopensdk.bean.VMSSDKRegion;
import com.jaltatia.vmsopensdk.bean.VMSSDKSmartDetectRegionInfo;
import com.jaltatia.vmsopensdk.bean.VMSSDKSmartDetectSetting;
import com.jaltatia.vmsopensdk.bean.VMSSDKSmartMsgPushCapability;
import com.jaltatia.vmsopensdk.openctx.VMSReqListener;
import com.jaltatia.vmsopensdk.openctx.VMSSDKResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.stream.Collectors;

import shadows.jaltatia.VmsStandIn;

@RunWith(RobolectricTestRunner.class)
public class VMSSDKContextTest {
    /**
     * Filled only by the listeners in loginThenDevicesInRegion and drained by answer().
     */
    private final BlockingQueue<VMSSDKResponse<?>> mAnswers = new LinkedBlockingQueue<>();

    @Before
    public void setUp() {
        VmsStandIn.reset();
        VmsStandIn.addProject("p1", null, "Farm");
        VmsStandIn.addRegion("2", null, "p1", "Pig houses");
        VmsStandIn.addRegion("21", "2", "p1", "House 1");
        VmsStandIn.addRegion("3", null, "p1", "Office");
        VmsStandIn.addDevice("d1", "21", "cam-101", 0, TPSDKCommon.DevState.IPC_DEV_STATE_ONLINE, false, false, false);
        VmsStandIn.addDevice("d2", "3", "cam-102", 0, TPSDKCommon.DevState.IPC_DEV_STATE_ONLINE, false, false, false);
    }

    /**
     * Waits at most 5 s for the next queued response and throws AssertionError "no answer" on
     * timeout, rather than returning null.
     */
    private VMSSDKResponse<?> answer() throws InterruptedException {
        VMSSDKResponse<?> response = mAnswers.poll(5, TimeUnit.SECONDS);
        if (response == null) {
            throw new AssertionError("no answer");
        }
        return response;
    }

    @Test
    public void loginThenDevicesInRegion() throws Exception {
        // Uses the singleton's context and calls enableAsyncCall before the two req calls, whose
        // answers both arrive through mAnswers in request order.
        VMSSDKContext context = VMSOpenSDK.getInstance().getSDKContext();
        context.setServerAddress("203.0.113.10", 8888);
        context.enableAsyncCall();
        // add on the unbounded LinkedBlockingQueue always returns true, so the listener always
        // returns 0.
        context.reqLoginServer("farmer", "secret", response -> mAnswers.add(response) ? 0 : -1);
        assertEquals(0, answer().getErrCode());

        // Region 2 holds no camera directly, yet the answer is cam-101 from its child region 21
        // and not cam-102 from region 3, so the listing includes subregions.
        context.reqGetDeviceInRegion("2", new ArrayList<>(Arrays.asList(0, 1)), response -> mAnswers.add(response) ? 0 : -1);
        VMSSDKResponse<?> devices = answer();

        assertEquals(0, devices.getErrCode());
        List<String> names = new ArrayList<>();
        for (Object device : (List<?>) devices.getData()) {
            names.add(((VMSSDKDevice) device).getName());
        }
        assertEquals(Arrays.asList("cam-101"), names);
    }

    /** The answer a request's listener gets. */
    private static <T> VMSSDKResponse<T> await(Function<VMSReqListener<T>, Integer> request) throws InterruptedException {
        // The request's own integer result is ignored; only the listener's response counts. A
        // listener that is never called costs the full 30 s before "no answer" fails the test.
        BlockingQueue<VMSSDKResponse<T>> answers = new LinkedBlockingQueue<>();
        request.apply(response -> answers.add(response) ? 0 : -1);
        VMSSDKResponse<T> response = answers.poll(30, TimeUnit.SECONDS);
        assertNotNull("no answer", response);
        return response;
    }

    /**
     * Logs in synchronously and asserts error code 0, so each test starts from an authenticated
     * context.
     */
    private static VMSSDKContext loggedIn() {
        VMSSDKContext context = new VMSSDKContext();
        context.setServerAddress("203.0.113.10", 8888);
        assertEquals(0, context.loginServer("farmer", "secret").getErrCode());
        return context;
    }

    /** What reads back from a parcel the value was written to, as an intent's extra carries it. */
    private static <T extends Parcelable> T parcelled(T value, Parcelable.Creator<T> creator) {
        // Rewinding to position 0 is needed before reading, or the creator would start after the
        // written data. A successful round trip shows that writeToParcel and CREATOR agree on
        // field order.
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /**
     * Keeps the listing's order, so assertions on the result also check the order of the devices.
     */
    private static List<String> names(List<VMSSDKDevice> devices) {
        return devices.stream().map(VMSSDKDevice::getName).collect(Collectors.toList());
    }

    @Test
    public void regionsAndDevicesAreListedEditedAndMoved() throws Exception {
        // Region 4 is a root of p1 with no devices, so the not-empty listing must leave it out and
        // answer only 2 and 3.
        VmsStandIn.addRegion("4", null, "p1", "Store");
        VMSSDKContext context = loggedIn();

        assertEquals(0, context.setCurrentProject("p1").getErrCode());
        // Switching to a project that does not exist fails with ERR_NOT_FOUND.
        assertEquals(VmsStandIn.ERR_NOT_FOUND, context.setCurrentProject("p9").getErrCode());
        List<VMSSDKRegion> regions = await((VMSReqListener<List<VMSSDKRegion>> l) ->
                context.reqGetNotEmptyRootRegionsWithPermission("p1", 0, 0, l)).getData();
        assertEquals(Arrays.asList("2", "3"), regions.stream().map(VMSSDKRegion::getID).collect(Collectors.toList()));

        // After d1 is renamed and d2 is moved into region 21, listing 21 shows the new name first,
        // then cam-102.
        assertEquals(0, await((VMSReqListener<Void> l) -> context.reqModifyDeviceDetails("d1", "sow cam", l)).getErrCode());
        assertEquals(0, context.moveDeviceToRegion(new String[]{"d2"}, "21").getErrCode());
        assertEquals(Arrays.asList("sow cam", "cam-102"), names(context.getDevices("21").getData()));
        assertEquals(VmsStandIn.ERR_NOT_FOUND, context.getDeviceDetails("d9").getErrCode());
        // Storage id 2 resolves to an entry whose first storage's device name is cam-102.
        assertEquals("cam-102", context.getStorageById(new ArrayList<>(Arrays.asList(2L))).getData().get(0)
                .getStorages().get(0).getStorageDevName());

        VMSSDKDevice device = context.getDevices("21").getData().get(0);
        // The three version lists are given distinct values, so reading back the last list after
        // the parcel round trip shows the lists were not swapped.
        device.setPreviewCapability(new VMSSDKPreviewCapability(false, true, true, 1, 1, 0, new int[0], 0,
                new ArrayList<>(Arrays.asList("1.0")), new ArrayList<>(Arrays.asList("1.1")), new ArrayList<>(Arrays.asList("1.2"))));
        assertEquals(Arrays.asList("1.2"), parcelled(device, VMSSDKDevice.CREATOR).getPreviewCapability().getP2PSupportVersionList());
    }

    @Test
    public void detectionSettingsFollowTheCapabilities() throws Exception {
        // d3 gets true for the three flags that d1 and d2 have as false; later in this test d3 has
        // sound alarm enabled, where d1 has none.
        VmsStandIn.addDevice("d3", "3", "cam-103", 0, TPSDKCommon.DevState.IPC_DEV_STATE_ONLINE, true, true, true);
        VMSSDKContext context = loggedIn();
        VMSSDKSmartMsgPushCapability push = await((VMSReqListener<VMSSDKSmartMsgPushCapability> l) ->
                context.reqGetSmartMsgPushCapability("d1", "1", l)).getData();
        VMSSDKLinkageCapability linkage = await((VMSReqListener<VMSSDKLinkageCapability> l) ->
                context.reqGetLinkageCapability("d1", "1", true, true, true, l)).getData();
        assertTrue(push.isSupportIdPush() && linkage.isSupportIdMsgPush());

        // These setters pass a null listener, so nothing is awaited; the test relies on them
        // having taken effect by the time the getter's answer arrives.
        context.reqSetInstrusionDetectionSwitch(true, "d1", "1", null);
        context.reqSetInstrusionDetectionAlarmType("d1", "1", true, false, false, false, null);
        context.reqSetInstrusionDetectionRegionInfos("d1", "1", false, null, 80, 0, 0,
                Arrays.asList(new VMSSDKSmartDetectRegionInfo(10, 10, 100, 50, false)), null);
        context.reqSetInstrusionDetectionAlarmingSchedule(Arrays.asList(new VMSSDKRecordPlan(1, "08:00", "18:00")), "d1", "1", null);
        assertEquals(0, context.setInstrusionDetectionAlarmAudioType(2, "d1", "1").getErrCode());
        VMSSDKSmartDetectSetting intrusion = await((VMSReqListener<VMSSDKSmartDetectSetting> l) ->
                context.reqGetInstrusionDetectionSetting("d1", "1", push, linkage, false, l)).getData();

        // Each field set above reads back: enable and push on, region width 100, sensitivity 80,
        // one schedule entry, audio type 2.
        assertTrue(intrusion.ismEnable() && intrusion.ismPushEnable());
        assertEquals(100, intrusion.getSmartDetectRegionInfoList().get(0).getWidth());
        assertEquals(80, intrusion.getSensitivity());
        assertEquals(1, intrusion.getRecordPlanList().size());
        assertEquals(2, intrusion.getSoundAlarmType());
        assertFalse("d1 has no speaker", intrusion.ismSoundAlarmEnable());
        // The region was given as origin 10,10 with size 100 by 50, and after a parcel round trip
        // its bottom-right corner reads 10+100=110 and 10+50=60.
        VMSSDKSmartDetectRegionInfo region = parcelled(intrusion, VMSSDKSmartDetectSetting.CREATOR).getSmartDetectRegionInfoList().get(0);
        assertEquals(110, region.getmRightBottomX());
        assertEquals(60, region.getmRightBottomY());

        // For d3 only the audio type is set, so sound alarm and push come back enabled while
        // detection itself stays off.
        context.setLineCrossingDetectionAlarmAudioType(1, "d3", "1");
        VMSSDKLineCrossingDetectSetting line = context.getLineCrossingDetectionSetting(false,
                context.getSmartMsgPushCapability("d3", "1").getData(),
                context.getLinkageCapability("d3", "1", true, true, true).getData(), "d3", "1").getData();
        assertTrue(line.ismSoundAlarmEnable() && line.ismPushEnable());
        assertFalse(line.ismEnable());
    }

    @Test
    public void presetsAlarmAndFlipAreKeptByTheDevice() throws Exception {
        VmsStandIn.addDevice("d3", "3", "cam-103", 0, TPSDKCommon.DevState.IPC_DEV_STATE_ONLINE, true, true, true);
        VMSSDKContext context = loggedIn();

        // Two calls with operation 0 and one with operation 2 that names preset "1" "Gate 1" are
        // made without a listener. An operation 1 call on preset "2" then answers with a single
        // preset named Gate 1.
        context.reqOperatePreset("d3", "1", "", 0, null, "Gate", 1);
        context.reqOperatePreset("d3", "1", "", 0, null, "Trough", 2);
        context.reqOperatePreset("d3", "1", "1", 2, null, "Gate 1", 0);
        List<VMSSDKPreset> presets = await((VMSReqListener<List<VMSSDKPreset>> l) ->
                context.reqOperatePreset("d3", "1", "2", 1, l, null, 0)).getData();
        assertEquals(1, presets.size());
        assertEquals("Gate 1", presets.get(0).getPresetName());
        // Step 1 is accepted, while step 2 gives ERR_NOT_FOUND.
        assertEquals(0, context.motorMoveStep(1, "d3", "1").getErrCode());
        assertEquals(VmsStandIn.ERR_NOT_FOUND, context.motorMoveStep(2, "d3", "1").getErrCode());

        // Starting the manual alarm answers 1 and stopping it answers 0; a flip type of 1, once
        // set, reads back as 1.
        assertEquals(1, (int) await((VMSReqListener<Integer> l) -> context.reqStartDoManualAlarm("d3", "1", l)).getData());
        assertEquals(0, (int) await((VMSReqListener<Integer> l) -> context.reqStopDoManualAlarm("d3", "1", l)).getData());
        await((VMSReqListener<Void> l) -> context.reqSetFlipType(1, "d3", "1", l));
        assertEquals(1, (int) context.getFlipType("d3", "1").getData());
    }
}
