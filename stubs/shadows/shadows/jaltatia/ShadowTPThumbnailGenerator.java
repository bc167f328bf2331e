package shadows.jaltatia;

import android.graphics.Bitmap;

import com.jaltatia.applibs.util.TPHandles;
import com.jaltatia.media.jni.TPAVFrame;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * Stand-in for the native side of {@code TPThumbnailGenerator}: the thumbnail of a file of frames (a record
 * of {@code VMSSDKPlayer}) is its first frame in ARGB_8888 (format 12); a frame in that format or in RGB_565
 * (format 14) fills a bitmap.
 */
@Implements(className = "com.jaltatia.media.TPThumbnailGenerator", isInAndroidSdk = false)
public class ShadowTPThumbnailGenerator {
    private static final int FORMAT_ARGB_8888 = 12;

    @Implementation
    protected boolean nativeCaptureThumbnail(String pPath, long pointer) {
        byte[] picture = new byte[VmsPlayerEngine.FRAME_BYTES];
        try (RandomAccessFile file = new RandomAccessFile(pPath.startsWith("file://") ? pPath.substring(7) : pPath, "r")) {
            file.readFully(picture);
        } catch (IOException e) {
            return false;
        }
        int[] pixels = VmsPlayerEngine.argb(picture);
        TPAVFrame frame = (TPAVFrame) TPHandles.get(pointer);
        frame.format = FORMAT_ARGB_8888;
        frame.width = VmsPlayerEngine.WIDTH;
        frame.height = VmsPlayerEngine.HEIGHT;
        frame.linesize = VmsPlayerEngine.WIDTH * 4;
        frame.videoStream = ByteBuffer.allocate(pixels.length * 4);
        frame.videoStream.asIntBuffer().put(pixels);
        return true;
    }

    @Implementation
    protected static boolean nativeGetBitmapFromAVFrame(Object bitmap, long pointer) {
        TPAVFrame frame = (TPAVFrame) TPHandles.get(pointer);
        ByteBuffer data = frame.videoStream.duplicate();
        data.rewind();
        int[] pixels = new int[frame.width * frame.height];
        for (int i = 0; i < pixels.length; i++) {
            if (frame.format == FORMAT_ARGB_8888) {
                pixels[i] = data.getInt();
            } else {
                int c = data.getShort() & 0xffff;
                pixels[i] = 0xff000000 | (c >> 11) * 255 / 31 << 16 | (c >> 5 & 0x3f) * 255 / 63 << 8 | (c & 0x1f) * 255 / 31;
            }
        }
        ((Bitmap) bitmap).setPixels(pixels, 0, frame.width, 0, 0, frame.width, frame.height);
        return true;
    }
}
