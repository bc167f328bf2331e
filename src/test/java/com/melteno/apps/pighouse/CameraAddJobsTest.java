/*
 * Drives the camera-adding screens end to end under Robolectric. Each test logs staff in on the
 * Mine tab and opens the 4G form through the camera-manager row, then either submits it or follows
 * its tvMore link to the Wi-Fi form. Before a submit, fill, scan and pickProof put the form into a
 * submittable state. The tests read results back from AppBackEnd's cameras records, from
 * VmsStandIn's discovery list and from the toasts. startServers gives each test a new back end, a
 * reset VmsStandIn, granted camera and location permissions and a fixed BDLocation; noLocation
 * clears the location and turns the privacy flag back on.
 */
package com.melteno.apps.pighouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jaltatia.vmsopensdk.VMSOpenSDK;
import com.melteno.apps.pighouse.scan.QRCodeScanActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import shadows.jaltatia.VmsStandIn;
import stub.server.AppBackEnd;

/** Staff add cameras from the Mine tab: the 4G camera form, and the Wi-Fi camera's setup before the same form. */
@RunWith(RobolectricTestRunner.class)
public class CameraAddJobsTest {

    /**
     * The staff login handed to MineSteps.startOnTab; every form in these tests is opened under
     * it.
     */
    private static final String STAFF = "13800000001";
    /** The id on the camera's QR code: the forms take 23 characters. */
    private static final String DEVICE = "C4G0001-2026-0000000001";

    /**
     * Replaced in startServers before each test; camera(...) and the negative checks read its
     * cameras records.
     */
    private AppBackEnd backEnd;

    @Before
    public void startServers() {
        backEnd = AppBackEnd.start();
        // Cleared so cameras and networks registered with addNewCamera and addWifi in one test are
        // not seen by the next.
        VmsStandIn.reset();
        // Granted up front so the scan screen can open its camera and the locate button can read
        // the position without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // The phone's position: fill expects the locate button to put latitude 35.40 into the form
        // as "35.4", and the 4G test expects longitude 114.06 in the saved record.
        LocationClient.setLocation(new BDLocation(35.40, 114.06, "河南省", "新乡市", "卫辉市", "东山村"));
    }

    @After
    public void noLocation() {
        // Both settings are static on LocationClient, so they are put back after every test; the
        // privacy test turns the flag off and relies on this line to undo it.
        LocationClient.setLocation(null);
        LocationClient.setAgreePrivacy(true);
    }

    @Test
    public void fourGCameraIsAddedWithItsProofAndShowsOnHomeTab() throws Exception {
        ActivityController<MainActivity> main = MineSteps.startOnTab(backEnd, STAFF, R.id.navigation_mine);
        // The controller is kept so the form can be closed back onto main after the submit.
        ActivityController<Activity> fourG = fourGForm(main);
        Activity form = fourG.get();
        fill(form);
        pickProof(form);
        // The submit goes through only with a scan, the fields and an uploaded proof; on success
        // the form finishes itself.
        form.findViewById(R.id.tvNext).performClick();

        assertTrue(AppStart.waitFor(form::isFinishing));
        assertTrue(AppStart.waitFor(() -> AppStart.toasted("添加摄像头信息成功")));
        // The record is found by the scanned id. Its province and district come from the region
        // picked in fill, not from BDLocation's province, while its longitude does come from
        // BDLocation.
        JsonObject camera = camera(DEVICE);
        assertEquals("4G", camera.get("model").getAsString());
        assertEquals("北京市", camera.get("province").getAsString());
        assertEquals("东城区", camera.get("distanct").getAsString());
        assertEquals("114.06", camera.get("longitude").getAsString());
        assertEquals(2, camera.get("type").getAsInt());
        assertEquals("猪场叫什么", camera.get("question").getAsString());
        // files holds a JSON array serialised as a string; its first entry is the URL the proof
        // was uploaded to, which must serve a non-empty body.
        String proof = JsonParser.parseString(camera.get("files").getAsString()).getAsJsonArray().get(0).getAsString();
        try (InputStream uploaded = new URL(proof).openStream()) {
            assertTrue(uploaded.readAllBytes().length > 0);
        }

        // Back on main, the Home tab is selected so the new camera is looked for in the list
        // there.
        MineSteps.back(fourG, main);
        ((BottomNavigationView) main.get().findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_home);
        AppStart.settle();
        // The new camera may sit below the visible rows, so each poll scrolls to the last position
        // before reading the screen text for its name.
        assertTrue(AppStart.waitFor(() -> {
            RecyclerView cameras = main.get().findViewById(R.id.recyclerView);
            cameras.scrollToPosition(cameras.getAdapter().getItemCount() - 1);
            return AppStart.describe(main.get()).contains("东山猪场保育舍");
        }));
    }

    @Test
    public void missingFieldsAreRefused() throws Exception {
        Activity form = fourGForm(MineSteps.startOnTab(backEnd, STAFF, R.id.navigation_mine)).get();
        // With nothing filled, the first refusal names the missing scan; after fill with the
        // answer blanked it names the answer, and once the answer is back it names the proof, so
        // the form reports one missing item per tap in that order.
        form.findViewById(R.id.tvNext).performClick();
        assertEquals("请扫摄像头二维码", ShadowToast.getTextOfLatestToast());

        fill(form);
        ((EditText) form.findViewById(R.id.etAnswer)).setText("");
        form.findViewById(R.id.tvNext).performClick();
        assertEquals("请输入申请人通过答案（答对问题才能加入共享）", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.etAnswer)).setText("东山");
        form.findViewById(R.id.tvNext).performClick();
        assertEquals("请上传证明文件", ShadowToast.getTextOfLatestToast());
        AppStart.settle();
        // settle lets any request the taps started finish before checking that no record holds the
        // id.
        assertFalse(backEnd.records("cameras").toString().contains(DEVICE));
    }

    @Test
    public void wifiCameraJoinsWifiThenIsAdded() throws Exception {
        // The scanned id is registered as a new camera, and the network name and password match
        // what wifiForm types, so the configuration can succeed.
        VmsStandIn.addNewCamera(DEVICE, "192.168.1.20");
        VmsStandIn.addWifi("猪场WiFi", "pig12345");
        Activity wifi = wifiForm();
        fill(wifi);
        pickProof(wifi);
        wifi.findViewById(R.id.tvNext).performClick();

        assertTrue(AppStart.waitFor(wifi::isFinishing));
        assertTrue(AppStart.toasted(wifi.getString(R.string.smartconfig_success)));
        // Discovery on the SDK context finds exactly one camera, the one that joined the network.
        assertEquals(1, camerasOnWifi());
        assertEquals("WiFi", camera(DEVICE).get("model").getAsString());
    }

    @Test
    public void failedSmartConfigIsReportedAndAddsNoCamera() throws Exception {
        VmsStandIn.addNewCamera(DEVICE, "192.168.1.20");
        Activity wifi = wifiForm();
        fill(wifi);
        pickProof(wifi);
        wifi.findViewById(R.id.tvNext).performClick();

        // The camera knows no such Wi-Fi and stays off it.
        assertTrue(AppStart.waitFor(() -> AppStart.toasted("摄像头配网失败")));
        AppStart.settle();
        // A failed configuration leaves the form open and sends nothing to the back end, checked
        // after settle lets pending work finish.
        assertFalse(wifi.isFinishing());
        assertEquals(0, camerasOnWifi());
        assertFalse(AppStart.toasted(wifi.getString(R.string.smartconfig_success)));
        assertFalse(backEnd.records("cameras").toString().contains(DEVICE));
    }

    @Test
    public void refusedProofUploadLeavesNoProof() throws Exception {
        // With the upload tokens expired, the proof upload is refused.
        backEnd.qiniu().expireTokens();
        Activity form = fourGForm(MineSteps.startOnTab(backEnd, STAFF, R.id.navigation_mine)).get();
        fill(form);
        // A refused upload leaves the slot count at 1, whereas pickProof waits for 2 after a
        // successful one.
        assertEquals(1, pickRefusedProof(form));
        assertTrue(AppStart.toasted("证明文件上传失败"));
        form.findViewById(R.id.tvNext).performClick();
        assertEquals("请上传证明文件", ShadowToast.getTextOfLatestToast());

        // tvMore leads to the Wi-Fi form, whose proof upload is refused in the same way.
        form.findViewById(R.id.tvMore).performClick();
        assertEquals(1, pickRefusedProof(AppStart.follow(form)));
        AppStart.settle();
        assertFalse(backEnd.records("cameras").toString().contains(DEVICE));
    }

    @Test
    public void locatingBeforeTheSdkMayRunLeavesThePositionToTheUser() {
        Activity form = fourGForm(MineSteps.startOnTab(backEnd, STAFF, R.id.navigation_mine)).get();
        // Turned off only after the form is open, so just the locate tap runs without privacy
        // consent; the latitude field must then stay empty.
        LocationClient.setAgreePrivacy(false);
        form.findViewById(R.id.ivLoc).performClick();
        AppStart.settle();
        assertEquals("", ((EditText) form.findViewById(R.id.etLatitude)).getText().toString());
    }

    /** The Mine tab's camera-manager row, behind the staff password, opens the 4G camera form. */
    private static ActivityController<Activity> fourGForm(ActivityController<MainActivity> main) {
        main.get().findViewById(R.id.lytCameraManager).performClick();
        MineSteps.confirm("123");
        // MineSteps.open returns the controller of the activity main started, and the instanceof
        // check fails at once if the row led anywhere else.
        ActivityController<Activity> form = MineSteps.open(main);
        assertTrue(form.get() instanceof SetFourGActivity);
        return form;
    }

    /**
     * Reached only through the 4G form's tvMore; the network name and password typed here are the
     * ones wifiCameraJoinsWifiThenIsAdded registers with addWifi.
     */
    private Activity wifiForm() {
        Activity fourG = fourGForm(MineSteps.startOnTab(backEnd, STAFF, R.id.navigation_mine)).get();
        fourG.findViewById(R.id.tvMore).performClick();
        Activity wifi = AppStart.follow(fourG);
        ((EditText) wifi.findViewById(R.id.etWifiName)).setText("猪场WiFi");
        ((EditText) wifi.findViewById(R.id.etWifiPwd)).setText("pig12345");
        return wifi;
    }

    /** Scans the device id, names the camera, picks the region and the location, and asks the sharing question. */
    private void fill(Activity form) {
        scan(form, DEVICE);
        ((EditText) form.findViewById(R.id.etName)).setText("东山猪场保育舍");
        form.findViewById(R.id.tvRegion).performClick();
        // Confirms the region picker's preselected choice; the assertion pins that choice to the
        // Beijing region text.
        AppStart.tap(form, "确定");
        assertEquals("北京市北京市东城区", ((TextView) form.findViewById(R.id.tvRegion)).getText().toString());
        ((EditText) form.findViewById(R.id.etAddress)).setText("东山村5号");
        form.findViewById(R.id.ivLoc).performClick();
        AppStart.settle();
        // The locate tap copies BDLocation's latitude 35.40, which the field shows as 35.4.
        assertEquals("35.4", ((EditText) form.findViewById(R.id.etLatitude)).getText().toString());
        form.findViewById(R.id.houseBtn).performClick();
        ((EditText) form.findViewById(R.id.etQuestion)).setText("猪场叫什么");
        ((EditText) form.findViewById(R.id.etAnswer)).setText("东山");
    }

    /** Opens the scan screen from the form and shows its camera a frame with the QR code; the form gets its text. */
    private static void scan(Activity form, String code) {
        form.findViewById(R.id.ivScan).performClick();
        // The form starts the scanner for a result, and this same Intent is matched again in
        // receiveResult.
        Intent request = shadowOf(form).getNextStartedActivity();
        Activity scanner = Robolectric.buildActivity(QRCodeScanActivity.class, request).setup().get();
        // The scanner's private camera field is read to learn its preview size and to feed it a
        // frame.
        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // One frame is enough: the scanner decodes it, sets its result and finishes, as the next
        // line checks.
        shadowOf(camera).invokePreviewCallback(frame(code, size.width, size.height));
        assertTrue(scanner.isFinishing());
        // The scanner was built apart from the form, so its result code and Intent are passed to
        // the form here.
        shadowOf(form).receiveResult(request, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals(code, ((EditText) form.findViewById(R.id.mQRCodeView)).getText().toString());
    }

    /** An NV21 preview frame showing the QR code of the text on white. */
    private static byte[] frame(String text, int width, int height) {
        try {
            // The code is drawn as a square as wide as the shorter side, in the top-left corner of
            // the frame.
            int side = Math.min(width, height);
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
            // NV21 is a full-size Y plane followed by interleaved V and U samples at a quarter
            // size each, so a 640x480 frame needs 640 * 480 * 3 / 2 = 460800 bytes.
            byte[] nv21 = new byte[width * height * 3 / 2];
            // A chroma value of 128 is neutral, so the frame is grey-scale; the Y plane is
            // overwritten below.
            Arrays.fill(nv21, (byte) 128);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Only the Y plane is written: dark modules become 0, and everything else,
                    // including any area right of or below the square, becomes 255 (white).
                    nv21[y * width + x] = x < side && y < side && code.get(x, y) ? 0 : (byte) 255;
                }
            }
            return nv21;
        } catch (com.google.zxing.WriterException e) {
            // The checked WriterException is wrapped so callers of frame need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** Picks a photo of the proof for the form's first picture slot; the form uploads it. */
    private static void pickProof(Activity form) throws Exception {
        RecyclerView pictures = form.findViewById(R.id.rvDesc);
        // Position 0 is the slot that picks a picture; choosing one there starts the upload.
        pictures.getLayoutManager().findViewByPosition(0).performClick();
        MineSteps.pickPicture(form);
        // The upload's end is detected by the list growing to two items, the uploaded picture plus
        // the picking slot.
        assertTrue(AppStart.waitFor(() -> pictures.getAdapter().getItemCount() == 2));
    }

    /** Picks a proof whose upload is refused; the number of picture slots once its upload is over. */
    private static int pickRefusedProof(Activity form) throws Exception {
        RecyclerView pictures = form.findViewById(R.id.rvDesc);
        pictures.getLayoutManager().findViewByPosition(0).performClick();
        MineSteps.pickPicture(form);
        // A refused upload never adds a second slot, so this waits for the uploading message to
        // leave the screen instead.
        assertTrue(AppStart.waitFor(() -> !AppStart.describe(form).contains("证明文件上传中…")));
        return pictures.getAdapter().getItemCount();
    }

    /** The new cameras that the SDK finds on a Wi-Fi, through the context the screen logged in with. */
    private static int camerasOnWifi() {
        // devDiscover with an empty argument lists the new cameras the SDK context can see: 1
        // after a good configuration and 0 after a failed one.
        return VMSOpenSDK.getInstance().getSDKContext().getDevAddContext().devDiscover("").getData().size();
    }

    /**
     * A linear search of the back end's cameras records by id; throwing AssertionError instead of
     * returning null turns a missing record into a test failure that names the id.
     */
    private JsonObject camera(String id) {
        for (JsonElement camera : backEnd.records("cameras")) {
            if (camera.getAsJsonObject().get("id").getAsString().equals(id)) {
                return camera.getAsJsonObject();
            }
        }
        throw new AssertionError("no camera " + id);
    }
}
