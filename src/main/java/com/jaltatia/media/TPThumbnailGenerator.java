/*
 * Wraps a native thumbnail generator. The constructor creates the native object and keeps its
 * handle, CaptureImage fills a caller-supplied TPAVFrame from a video file, and getBitmapFromFrame
 * copies such a frame into an Android Bitmap. finalize releases the native object.
 */
package com.jaltatia.media;

import android.graphics.Bitmap;

import com.jaltatia.foundation.TPLog;
import com.jaltatia.media.jni.TPAVFrame;

public class TPThumbnailGenerator {
    static {
        // Loads the native libraries once, when the class is initialized, before any native method
        // below can run.
        System.loadLibrary("c++_shared");
        System.loadLibrary("avutil");
        System.loadLibrary("avcodec");
        System.loadLibrary("swscale");
        System.loadLibrary("swresample");
        System.loadLibrary("TPMediaKit");
    }

    private static final String TAG = TPThumbnailGenerator.class.getSimpleName();

    /** 指向 Native 下的 TPThumbnailGenerator 对象。 */
    long mJniPointer;

    public TPThumbnailGenerator() {
        // nativeSetup runs before nativeConstruct on every construction.
        nativeSetup();
        mJniPointer = nativeConstruct();
    }

    /**
     * 生成缩略图。
     *
     * @param fileName 视频文件.
     * @param frame {@link TPAVFrame}.
     * @return Capture Thumbnail结果. true 表示成功. false 表示失败.
     */
    public boolean CaptureImage(String fileName, TPAVFrame frame) {
        boolean result = nativeCaptureThumbnail(fileName, frame.getNativeAVFramePointer());
        if (result) {
            // The frame is synced from its native side only after a successful capture; on failure
            // this method does not touch it.
            frame.syncFromNative();
            TPLog.d(TAG, "Capture Thumbnail successfully");
            return true;
        } else {
            TPLog.d(TAG,"Capture Thumbnail failed");
            return false;
        }
    }

    public static Bitmap getBitmapFromFrame(TPAVFrame pFrame) {
        // 仅支持格式 14（RGB_565）和 12（ARGB_8888）
        if (pFrame == null || (pFrame.format != 14 && pFrame.format != 12)) {
            return null;
        }
        Bitmap.Config bitmapConfig = pFrame.format == 14 ?  Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;

        // The bitmap takes the frame's width and height, and it is dropped, with null returned, if
        // the native copy fails.
        Bitmap bitmap = Bitmap.createBitmap(pFrame.width, pFrame.height, bitmapConfig);
        if (nativeGetBitmapFromAVFrame(bitmap, pFrame.getNativeAVFramePointer())) {
            return bitmap;
        }
        return null;
    }

    private static native void nativeSetup();
    private native long nativeConstruct();
    private native boolean nativeCaptureThumbnail(String pPath, long pointer);
    private native void nativeFinalize();
    private static native boolean nativeGetBitmapFromAVFrame(Object bitmap, long pointer);

    @Override
    protected void finalize() throws Throwable {
        try {
            // super.finalize runs in finally, even if the native release throws.
            nativeFinalize();
        } finally {
            super.finalize();
        }
    }
}
