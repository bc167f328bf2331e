/*
 * A background thread started by playNative reads the file in blocks of
 * VmsPlayerEngine.FRAME_BYTES, passes each to the real player's onFrameDisplay through reflection,
 * and keeps the last eight blocks in mShown, which getJpegListFromMemoryNative reads under the
 * same lock. Pausing only sets a volatile flag that the thread checks before each frame, sleeping
 * one interval per check. stopNative interrupts that thread and joins it, and both playNative and
 * deInitNative call stopNative first, so a new playback starts only after the previous thread has
 * ended.
 */
package shadows.jaltatia;

import android.graphics.Bitmap;

import com.jaltatia.applibs.util.TPHandles;
import com.jaltatia.media.jni.TPAVFrame;
import com.jaltatia.media.jni.TPFramePlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;

/**
 * Stand-in for the native side of {@code TPFramePlayer}: plays a file of frames (a record of {@code VMSSDKPlayer}),
 * one frame each configured interval, to the player's display, reporting 2 playing, 3 paused and 0 stopped
 * (-1 with it if the file cannot be read); and makes JPEG images of the frames shown last or of a file's frames.
 */
@Implements(className = "com.jaltatia.media.jni.TPFramePlayer", isInAndroidSdk = false)
public class ShadowTPFramePlayer {
    private static final int KEPT_FRAMES = 8;

    @RealObject
    private TPFramePlayer mRealPlayer;
    private long mInterval;
    private Thread mThread;
    private volatile boolean mPaused;
    private final Deque<byte[]> mShown = new ArrayDeque<>();

    @Implementation
    protected long constructNative(TPFramePlayer.TPFramePlayerConfigParam configParam) {
        mInterval = configParam.mInterval > 0 ? configParam.mInterval : VmsPlayerEngine.FRAME_INTERVAL_MS;
        return TPHandles.put(this);
    }

    @Implementation
    protected void playNative(long pointer, String uri, int format) {
        stopNative(pointer);
        String path = uri.startsWith("file://") ? uri.substring(7) : uri;
        mPaused = false;
        mThread = new Thread(() -> play(path), "TPFramePlayer");
        mThread.start();
    }

    private void play(String path) {
        status(VmsPlayerEngine.STATUS_PLAYING, 0);
        int result = 0;
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            for (long position = 0; position + VmsPlayerEngine.FRAME_BYTES <= file.length(); position += VmsPlayerEngine.FRAME_BYTES) {
                while (mPaused) {
                    Thread.sleep(mInterval);
                }
                byte[] picture = new byte[VmsPlayerEngine.FRAME_BYTES];
                file.seek(position);
                file.readFully(picture);
                synchronized (mShown) {
                    mShown.addLast(picture);
                    if (mShown.size() > KEPT_FRAMES) {
                        mShown.removeFirst();
                    }
                }
                TPAVFrame frame = new TPAVFrame();
                frame.format = 10;
                frame.width = VmsPlayerEngine.WIDTH;
                frame.height = VmsPlayerEngine.HEIGHT;
                frame.linesize = VmsPlayerEngine.WIDTH;
                frame.pts = position / VmsPlayerEngine.FRAME_BYTES * mInterval;
                frame.videoStream = ByteBuffer.wrap(picture);
                ReflectionHelpers.callInstanceMethod(mRealPlayer, "onFrameDisplay", ReflectionHelpers.ClassParameter.from(TPAVFrame.class, frame));
                Thread.sleep(mInterval);
            }
        } catch (IOException e) {
            result = VmsPlayerEngine.ERROR;
        } catch (InterruptedException e) {
            // stopped
        }
        status(VmsPlayerEngine.STATUS_STOPPED, result);
    }

    private void status(int status, int result) {
        ReflectionHelpers.callInstanceMethod(mRealPlayer, "onStatusChanged",
                ReflectionHelpers.ClassParameter.from(int.class, status), ReflectionHelpers.ClassParameter.from(int.class, result));
    }

    @Implementation
    protected void stopNative(long pointer) {
        Thread thread = mThread;
        mThread = null;
        if (thread != null) {
            thread.interrupt();
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Implementation
    protected void deInitNative(long pointer) {
        stopNative(pointer);
    }

    @Implementation
    protected void pauseNative(long pointer) {
        mPaused = true;
        status(VmsPlayerEngine.STATUS_PAUSED, 0);
    }

    @Implementation
    protected void resumeNative(long pointer) {
        mPaused = false;
        status(VmsPlayerEngine.STATUS_PLAYING, 0);
    }

    /** JPEG images of the last frames shown, at most {@code lastFrameNeedCount}, oldest first. */
    @Implementation
    protected ArrayList<byte[]> getJpegListFromMemoryNative(long pointer, int lastFrameNeedCount) {
        ArrayList<byte[]> images = new ArrayList<>();
        synchronized (mShown) {
            int skip = mShown.size() - lastFrameNeedCount;
            for (byte[] picture : mShown) {
                if (skip-- <= 0) {
                    images.add(jpeg(picture));
                }
            }
        }
        return images;
    }

    /** JPEG images of the file's frames from the {@code jpgStartIndex}th, at most {@code count}. */
    @Implementation
    protected ArrayList<byte[]> getImagesFromFileNative(long pointer, int jpgStartIndex, String pathString, int count) {
        ArrayList<byte[]> images = new ArrayList<>();
        try (RandomAccessFile file = new RandomAccessFile(pathString, "r")) {
            byte[] picture = new byte[VmsPlayerEngine.FRAME_BYTES];
            for (long index = jpgStartIndex; images.size() < count && (index + 1) * picture.length <= file.length(); index++) {
                file.seek(index * picture.length);
                file.readFully(picture);
                images.add(jpeg(picture));
            }
        } catch (IOException e) {
            // no more images
        }
        return images;
    }

    private static byte[] jpeg(byte[] picture) {
        Bitmap bitmap = Bitmap.createBitmap(VmsPlayerEngine.argb(picture), VmsPlayerEngine.WIDTH, VmsPlayerEngine.HEIGHT, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        return out.toByteArray();
    }
}
