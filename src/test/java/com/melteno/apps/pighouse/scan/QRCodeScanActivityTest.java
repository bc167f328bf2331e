/*
 * Runs QRCodeScanActivity under Robolectric in two ways. With camera permission, it feeds
 * hand-made NV21 preview frames into the opened camera's callback. A frame holding a QR code must
 * end the screen with the decoded text as its "data" extra. Without permission, a denied request
 * must not be asked again on resume.
 */
package com.melteno.apps.pighouse.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class QRCodeScanActivityTest {

    @Test
    public void qrCodeInPreviewFrameIsReturnedAsData() throws Exception {
        // Granted before setup, so the screen can open the camera that the test then reads back
        // from its field.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity scan = Robolectric.buildActivity(QRCodeScanActivity.class).setup().get();
        // the camera that the screen opened, whose frames this run hands in
        Camera device = ReflectionHelpers.getField(scan, "camera");
        ShadowCamera camera = shadowOf(device);
        Camera.Size size = device.getParameters().getPreviewSize();

        // A blank white frame holds no code, so the screen must stay open.
        camera.invokePreviewCallback(frame(null, size));
        assertFalse(scan.isFinishing());

        // The 200 by 200 code is drawn from the frame's top-left corner, so the preview must be at
        // least 200 in each direction.
        camera.invokePreviewCallback(frame(new QRCodeWriter().encode("TP-C001-8899", BarcodeFormat.QR_CODE, 200, 200), size));
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals("TP-C001-8899", shadowOf(scan).getResultIntent().getStringExtra("data"));
    }

    @Test
    public void deniedCameraIsNotAskedForAgainOnResume() {
        ActivityController<QRCodeScanActivity> scan = Robolectric.buildActivity(QRCodeScanActivity.class).setup();
        ShadowActivity.PermissionsRequest asked = shadowOf(scan.get()).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // the system's dialog covers the screen, the user denies, the screen comes back
        scan.pause();
        // The denial arrives while the screen is paused, as when the system dialog closes, and
        // before resume.
        scan.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        scan.resume();
        // The same request object means that resume asked for nothing new.
        assertSame(asked, shadowOf(scan.get()).getLastRequestedPermission());
    }

    /** A preview frame (NV21: the luminance plane, then the colour) with the code drawn dark on white. */
    private static byte[] frame(BitMatrix code, Camera.Size size) {
        // NV21 holds width*height luminance bytes plus half as many colour bytes; for 640 by 480
        // that is 307200 + 153600 = 460800.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 0xff);
        // 0x80 is the neutral middle value for the colour bytes, so the frame carries no tint.
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 0x80);
        for (int y = 0; code != null && y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    // This is a row-major index into the luminance plane, so row y starts at
                    // y*width.
                    frame[y * size.width + x] = 0;
                }
            }
        }
        return frame;
    }
}
