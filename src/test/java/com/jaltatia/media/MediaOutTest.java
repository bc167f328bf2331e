/*
 * Each test sends messages into an incoming queue and blocks until the paired reply queue answers,
 * so every step is served before the next. Frames go in through native frame queues. Results are
 * read by reflection from the component's private state: the program at key 0, its audio track and
 * volume, and its GL texture. setUp and tearDown build and release a fresh component for each
 * test.
 */
package com.jaltatia.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.AudioTrack;
import android.os.Looper;
import android.util.SparseArray;
import android.widget.FrameLayout;

import com.jaltatia.applibs.util.TPMessage;
import com.jaltatia.applibs.util.TPMessageJNI;
import com.jaltatia.applibs.util.TPMessageQueueJNI;
import com.jaltatia.media.common.AudioTrackStatic;
import com.jaltatia.media.common.TPTextureVideoView;
import com.jaltatia.media.jni.JNITPAVFrameQueue;
import com.jaltatia.media.jni.TPAVFrame;
import com.jaltatia.media.rendercomponent.RenderComponent;
import com.jaltatia.media.rendercomponent.RenderProgram;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** The render component as a player's engine drives it (its messages and frame queues), and the static audio track. */
@RunWith(RobolectricTestRunner.class)
public class MediaOutTest {
    private static final int PROGRAM = 15;
    private static final int RENDER_MODE = 27;
    private static final int VOLUME = 68026434;
    private static final int DISPLAY_CONFIG = 68026438;

    /** The platform's marker position, which Robolectric's track does not keep. */
    @Implements(AudioTrack.class)
    public static class ShadowMarkerAudioTrack extends ShadowAudioTrack {
        private int mMarker;

        /**
         * setNotificationMarkerPosition reaches this native method; keeping the value lets
         * getNotificationMarkerPosition return it.
         */
        @Implementation
        protected int native_set_marker_pos(int marker) {
            mMarker = marker;
            return 0;
        }

        @Implementation
        protected int native_get_marker_pos() {
            return mMarker;
        }
    }

    /**
     * A message sent into mFromRE is answered on mToRE, and one sent into mFromPE on mToPE;
     * request takes such a pair.
     */
    private final TPMessageQueueJNI mFromRE = new TPMessageQueueJNI();
    private final TPMessageQueueJNI mToRE = new TPMessageQueueJNI();
    private final TPMessageQueueJNI mFromPE = new TPMessageQueueJNI();
    private final TPMessageQueueJNI mToPE = new TPMessageQueueJNI();
    private FrameLayout mHolder;
    private RenderComponent mComponent;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mHolder = new FrameLayout(activity);
        activity.setContentView(mHolder);
        // The view callback posts its addView, so the view joins the holder on the main thread
        // once the looper is idled, whichever thread calls back.
        mComponent = new RenderComponent(mFromRE, mToRE, mFromPE, mToPE,
                (view, programId, component) -> mHolder.post(() -> mHolder.addView(view)), activity);
        mComponent.startThread();
    }

    @After
    public void tearDown() {
        mComponent.release();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 10 s, idling the main looper 20 ms and sleeping 10 ms per turn, so that
        // posted view work and the component's thread both progress.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    /** Sends the message (its data the values: int, long or double) and waits for the component's answer. */
    private void request(TPMessageQueueJNI to, TPMessageQueueJNI from, int id, int param0, Object... values) throws InterruptedException {
        // Data length is 4 bytes per Integer and 8 per Long or Double: (0, pointer, 0L, 0) takes 4
        // + 8 + 8 + 4 = 24.
        int length = 0;
        for (Object value : values) {
            length += value instanceof Integer ? 4 : 8;
        }
        TPMessage message = new TPMessageJNI();
        message.setID(id);
        message.setParam0(param0);
        message.setDataLength(length);
        for (Object value : values) {
            if (value instanceof Long) {
                message.array().putLong((Long) value);
            } else if (value instanceof Double) {
                // A Double goes as its raw bits in 8 bytes.
                message.array().putLong(Double.doubleToLongBits((Double) value));
            } else {
                message.array().putInt((Integer) value);
            }
        }
        assertTrue(to.send(message));
        // Any message on the reply queue counts as the answer.
        waitFor(() -> from.recv(new TPMessageJNI()));
    }

    private void request(int id, int param0, Object... values) throws InterruptedException {
        request(mFromRE, mToRE, id, param0, values);
    }

    private RenderProgram program() {
        SparseArray<RenderProgram> programs = ReflectionHelpers.getField(mComponent, "mRenderPrograms");
        return programs.get(0);
    }

    private AudioTrack track() {
        Object audioOut = ReflectionHelpers.getField(program(), "mAudioOutThread");
        // Null until the program's audio output exists; the audio test waits on this.
        return audioOut == null ? null : ReflectionHelpers.getField(audioOut, "mAudioTrack");
    }

    private static float volume(AudioTrack track) {
        return ReflectionHelpers.getField(track, "mLeftVolume");
    }

    private Object texture() {
        Object glProgram = ReflectionHelpers.getField(ReflectionHelpers.getField(program(), "mVideoOut"), "mGLProgram");
        return glProgram == null ? null : ReflectionHelpers.getField(glProgram, "mTexture");
    }

    /** A frame of the engine's grey picture, taken and drawn by the component. */
    private void showFrame(JNITPAVFrameQueue queue, long pts) throws InterruptedException {
        // The texture in use before the frame is kept, so the wait at the end finishes only when
        // drawing this frame has left a different texture object in place.
        Object texture = texture();
        TPAVFrame frame = queue.appendPos(0);
        frame.format = 10;
        frame.width = 32;
        frame.height = 18;
        frame.linesize = 32;
        // At 90000 ticks per second, pts 9000, 18000 and 27000 are 0.1, 0.2 and 0.3 s.
        frame.ptsTimeScale = 90000;
        frame.pts = pts;
        frame.utc = pts;
        // 32 × 18 = 576 pixels at 1.5 bytes each gives 864 bytes, all 0x80.
        byte[] picture = new byte[32 * 18 * 3 / 2];
        Arrays.fill(picture, (byte) 0x80);
        frame.videoStream = ByteBuffer.wrap(picture);
        queue.append();
        queue.notifyConsumer();
        waitFor(() -> texture() != texture);
    }

    @Test
    public void messagesForMissingProgramsOrForAllOfThemAreAnswered() throws Exception {
        // Each of these must be answered, or request fails after 10 s. They are a volume message
        // sent before any program exists, a program message with param0 2, and program messages
        // whose first value is 0, 1 or -1.
        request(mFromPE, mToPE, VOLUME, 2, -1, 0.5);
        request(PROGRAM, 2, 0, new JNITPAVFrameQueue().getNativePointer(), 0L, 0);
        request(PROGRAM, 0, 0, 0L, 0L, 0);
        request(PROGRAM, 0, 1, 0L, 0L, 0);
        request(PROGRAM, 0, -1, 0L, 0L, 0);
        assertTrue(program().isActive());
    }

    @Test
    public void audioOutKeepsMuteAndPlaysItAndReleasesItsTrackWhenDone() throws Exception {
        JNITPAVFrameQueue audio = new JNITPAVFrameQueue();
        audio.allocAudioBuffers(8, 800, 1);
        request(PROGRAM, 0, 0, 0L, audio.getNativePointer(), 0);
        request(RENDER_MODE, 0, 0, 1);
        TPAVFrame frame = audio.appendPos(0);
        frame.samplingFrequency = 8000;
        frame.numberOfBits = 16;
        frame.numberOfChannels = 1;
        // 800 mono 16-bit samples at 8000 Hz are 800 × 2 = 1600 bytes, a tenth of a second;
        // syncToNative runs after the fields are set and before append.
        frame.numberSamples = 800;
        frame.ptsTimeScale = 90000;
        frame.audioStream.clear();
        frame.audioStream.put(new byte[1600]);
        frame.syncToNative();
        audio.append();
        audio.notifyConsumer();
        waitFor(() -> track() != null);
        AudioTrack track = track();

        request(RENDER_MODE, 0, 0, 2);
        request(RENDER_MODE, 0, 0, 3);
        // After modes 2 and 3, the track keeps playing, muted, instead of pausing.
        assertEquals("muted from pause", AudioTrack.PLAYSTATE_PLAYING, track.getPlayState());
        request(VOLUME, 2, 0, 0.8);
        // A volume sent while muted is held back: the track stays at the minimum until mode 1
        // comes, then takes 0.8.
        assertEquals("still muted", AudioTrack.getMinVolume(), volume(track), 0.001f);
        request(RENDER_MODE, 0, 0, 1);
        assertEquals(0.8f, volume(track), 0.001f);

        // Mode 5 comes through the PE queues and releases the track; a volume message sent after
        // that must still be answered.
        request(mFromPE, mToPE, RENDER_MODE, 0, 0, 5);
        assertEquals("released when done", AudioTrack.STATE_UNINITIALIZED, track.getState());
        request(VOLUME, 2, 0, 0.5);
    }

    @Test
    public void videoOutDrawsWithDewarpingOnAndAfterItsViewComesBackAndIsReleasedWhenRestartedWithoutVideo() throws Exception {
        JNITPAVFrameQueue video = new JNITPAVFrameQueue();
        // The video queue goes in the first long, and the audio slot is left 0.
        request(PROGRAM, 0, 0, video.getNativePointer(), 0L, 0);
        request(RENDER_MODE, 0, 0, 1);
        showFrame(video, 9000);

        // This is the request the test name calls dewarping; the next frame must still be drawn
        // with it on.
        request(DISPLAY_CONFIG, 1, 0, 1);
        showFrame(video, 18000);

        TPTextureVideoView view = program().getView();
        mHolder.removeView(view);
        // Idling between removing and re-adding the view lets the detach run first; the view must
        // draw a new texture after it comes back.
        shadowOf(Looper.getMainLooper()).idle();
        mHolder.addView(view);
        showFrame(video, 27000);

        request(RENDER_MODE, 0, 0, 4);
        Object videoOut = ReflectionHelpers.getField(program(), "mVideoOut");
        assertNotNull(ReflectionHelpers.getField(videoOut, "mGLProgram"));
        request(PROGRAM, 0, 0, 0L, 0L, 0);
        // Mode 4 leaves the GL program in place; a program message without a video queue releases
        // it.
        assertNull("released", ReflectionHelpers.getField(videoOut, "mGLProgram"));
    }

    @Test
    @Config(shadows = ShadowMarkerAudioTrack.class)
    public void staticTrackMarksItsLastStereoFrame() {
        // 3200 bytes of 16-bit stereo are 3200 / (2 × 2) = 800 frames, and start must set the
        // marker to that frame count.
        AudioTrackStatic track = new AudioTrackStatic().setAudioParams(8000, 16, 2).setPCMBytes(new byte[3200]);
        assertTrue(track.start());
        AudioTrack audioTrack = ReflectionHelpers.getField(track, "mAudioTrack");
        assertEquals(800, audioTrack.getNotificationMarkerPosition());
        track.release();
    }
}
