/*
 * Reads a QR code from the camera preview, or takes one typed into etCode, and returns it as the
 * "data" extra with RESULT_OK. The camera is opened in onResume, after asking for permission once,
 * and released in onPause. The preview starts at once if the TextureView surface already exists,
 * or later from onSurfaceTextureAvailable, so both orders of these events work. Each preview frame
 * is passed to the zxing QRCodeReader, and the first successful decode finishes the activity.
 */
package com.melteno.apps.pighouse.scan;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ToastUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.melteno.apps.pighouse.BaseActivity;
import com.melteno.apps.pighouse.R;

import java.io.IOException;

/**
 * 扫描二维码：从相机的预览画面中识别二维码（也可手动输入），把内容作为 "data" 返回
 */
public class QRCodeScanActivity extends BaseActivity implements TextureView.SurfaceTextureListener, Camera.PreviewCallback {

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA = 2;

    private final QRCodeReader reader = new QRCodeReader();
    private TextureView textureView;
    private EditText etCode;
    private Camera camera;
    /**
     * Set by the first returnCode, so frames that still arrive before the activity is gone are
     * skipped.
     */
    private boolean done = false;
    /**
     * Limits the prompt to one per activity instance, because onResume runs again when the system
     * dialog closes; after a denial, later resumes do nothing and manual entry remains.
     */
    private boolean cameraAsked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_scan);
        textureView = findViewById(R.id.textureView);
        textureView.setSurfaceTextureListener(this);
        etCode = findViewById(R.id.etCode);
        findViewById(R.id.tvConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = etCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showShort("请输入二维码内容");
                    return;
                }
                returnCode(code);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else if (!cameraAsked) {
            cameraAsked = true;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                ToastUtils.showShort("没有相机权限，请手动输入");
            }
        }
    }

    private void openCamera() {
        // Guards against a second open, for example when onResume and the permission result both
        // call this.
        if (camera != null) {
            return;
        }
        try {
            // Camera.open() returns null when there is no back-facing camera and throws when the
            // camera is busy or unavailable; both cases lead to the manual-entry toast.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            ToastUtils.showShort("无法打开相机，请手动输入");
            return;
        }
        // The callback is set before the preview starts, so every preview frame goes to
        // onPreviewFrame.
        camera.setPreviewCallback(this);
        // If the surface is not ready yet, onSurfaceTextureAvailable starts the preview later.
        if (textureView.isAvailable()) {
            startPreview(textureView.getSurfaceTexture());
        }
    }

    private void startPreview(SurfaceTexture surface) {
        // The camera is null when permission was refused or opening failed, and the surface
        // callback can still arrive then.
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewTexture(surface);
            camera.startPreview();
        } catch (IOException e) {
            ToastUtils.showShort("无法打开相机，请手动输入");
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // The callback is cleared before stopping, so no frame reaches onPreviewFrame after
            // release.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * 每一帧预览画面（NV21，前面是亮度）中找二维码
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (done || data == null) {
            return;
        }
        // NV21 holds width*height luminance bytes first; the source covers that whole plane
        // (offset 0,0, full size) without mirroring.
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            // decode throws ReaderException when the frame has no readable code; otherwise its
            // text is returned at once.
            returnCode(reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
        } catch (ReaderException e) {
            // 这一帧里没有可识别的二维码
        } finally {
            // Runs after every attempt, successful or not, so the reader starts each frame fresh.
            reader.reset();
        }
    }

    /**
     * Also used by the manual confirm button; done is set first to stop further decoding.
     */
    private void returnCode(String code) {
        done = true;
        Intent intent = new Intent();
        intent.putExtra("data", code);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
        startPreview(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
        // The camera is released before returning true, which lets the TextureView free the
        // surface right away.
        releaseCamera();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {
    }
}
