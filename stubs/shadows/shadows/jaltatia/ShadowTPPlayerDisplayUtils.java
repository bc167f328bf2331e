package shadows.jaltatia;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native side of {@code TPPlayerDisplayUtils}: a point along the picture's width, in device
 * pixels (0 to {@code imageWidth}), to surface pixels (0 to {@code frameWidth}) and back, the picture zoomed by
 * {@code zoomValue} around {@code center} (0 to 1 of its width), mirrored or turned half round as asked.
 */
@Implements(className = "com.jaltatia.media.jni.TPPlayerDisplayUtils", isInAndroidSdk = false)
public class ShadowTPPlayerDisplayUtils {

    @Implementation
    protected static float[] TPDisplayTransferDeviceCoordinatesToScreenNative(float center, float degree, int imageWidth, float frameWidth,
            float frameHeight, int mirrorInt, float rect, float originalWidth, float originalHeight, int zoomMode, float zoomValue) {
        float u = flipped(mirrorInt, degree) ? 1 - rect / imageWidth : rect / imageWidth;
        return new float[]{((u - center) * zoom(zoomValue) + 0.5f) * frameWidth};
    }

    @Implementation
    protected static float[] TPDisplayTransferScreenCoordinatesToDeviceNative(float center, float degree, int imageWidth, float frameWidth,
            float frameHeight, int mirrorInt, float rect, float originalWidth, float originalHeight, int zoomMode, float zoomValue) {
        float u = (rect / frameWidth - 0.5f) / zoom(zoomValue) + center;
        return new float[]{(flipped(mirrorInt, degree) ? 1 - u : u) * imageWidth};
    }

    private static boolean flipped(int mirror, float degree) {
        return (mirror != 0) != (Math.round(degree) % 360 == 180);
    }

    private static float zoom(float zoomValue) {
        return zoomValue > 0 ? zoomValue : 1;
    }
}
