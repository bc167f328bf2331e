/*
 * Robolectric tests that record a short clip from a camera's live stream through a VMSSDKPlayer,
 * then feed that file to the media layer. They cover TPMediaPlayer playback with repeat,
 * double-tap zoom and finishing, and TPThumbnailGenerator, TPFramePlayer and TPPlayerDisplayUtils
 * on the same file. Each test calls record() itself, so each one gets its own file in the
 * TemporaryFolder. All waiting goes through waitFor, which advances the main looper so that work
 * posted to it can run. setUp gives each test a fresh activity whose whole content is mHolder, the
 * container the players draw into.
 */
package com.jaltatia.media.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.jaltatia.media.TPThumbnailGenerator;
import com.jaltatia.media.common.TPTextureVideoView;
import com.jaltatia.vmsopensdk.VMSSDKContext;
import com.jaltatia.vmsopensdk.VMSSDKPlayer;
import com.jaltatia.vmsopensdk.bean.VMSSDKDevice;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class TPMediaPlayerTest {
    /**
     * Expected colour of a thumbnail pixel; it is compared exactly with getPixel, so any change in
     * the recorded picture's content breaks that assertion.
     */
    private static final int GREY = Color.rgb(130, 130, 130);

    /**
     * JUnit creates this folder before each test and deletes it afterwards; record() takes a new
     * empty file from it for every recording.
     */
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private Activity mActivity;
    private FrameLayout mHolder;

    @Before
    public void setUp() {
        // setup() drives the activity through create, start and resume, so its window exists
        // before any view is added to mHolder.
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mHolder = new FrameLayout(mActivity);
        mActivity.setContentView(mHolder);
    }

    /**
     * Polls for up to 30 s of wall time and fails with "timed out" once past the deadline. Each
     * round idles the main looper by 20 ms of its clock so posted callbacks and delayed view
     * changes run, then sleeps 10 ms of real time so other threads progress. Without the idle
     * step, conditions that depend on main-thread work would never turn true.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    /** Five frames or more of a camera's live picture, recorded by its player. */
    private File record() throws Exception {
        // The player gets init, a view holder and a callback before startRealPlay. The callback is
        // a dynamic proxy that logs each call as its method name plus Arrays.toString of its
        // arguments, so onPlayStatusChange(2, 0) becomes "onPlayStatusChange[2, 0]". It returns 0
        // for every method, and the waits below match those exact strings.
        File file = mFolder.newFile();
        // Copy-on-write, so appends made while waitFor streams over the list cannot throw
        // ConcurrentModificationException.
        List<String> events = new CopyOnWriteArrayList<>();
        VMSSDKPlayer player = new VMSSDKContext().createRTSPPlayer(new VMSSDKDevice("d1", "2", "cam-101", 0, new int[0], 1), 1);
        player.init(mActivity);
        player.setViewHolder(mHolder);
        player.setPlayerCallback((VMSSDKPlayer.PlayerCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{VMSSDKPlayer.PlayerCallback.class}, (proxy, method, args) -> {
                    events.add(method.getName() + Arrays.toString(args));
                    return 0;
                }));
        player.startRealPlay(1);
        // Recording starts only after the player reports status 2 with error 0.
        waitFor(() -> events.contains("onPlayStatusChange[2, 0]"));
        player.startRecord(file.getPath());
        // At least five duration updates must arrive before stopping; this is what the method's
        // promise of five frames or more rests on.
        waitFor(() -> events.stream().filter(event -> event.startsWith("onRecordDurationUpdate")).count() >= 5);
        player.stopRecord();
        // The file is returned only after the stop is reported for this exact path with status and
        // error 0, and release comes after that.
        waitFor(() -> events.contains("onRecordStatusChange[0, 0, " + file.getPath() + "]"));
        player.release();
        return file;
    }

    /**
     * Two down/up pairs at the view's centre: each tap lasts 50 ms, and the second starts 150 ms
     * after the first in event time. All four events are dispatched at once, not spaced in real
     * time.
     */
    private static void doubleTap(View view) {
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time + 150, time + 150, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time + 150, time + 200, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void mediaPlayerRepeatsARecordingZoomsAndFinishes() throws Exception {
        // Plays the recording with repeat on and waits until the video view has replaced the
        // background (set to GONE). It then double-taps to zoom, turns repeat off so playback can
        // end, and expects "finished" plus at least one progress report.
        File file = record();
        List<String> events = new CopyOnWriteArrayList<>();
        View background = new View(mActivity);
        mHolder.addView(background);
        TPMediaPlayer player = new TPMediaPlayer(new TPMediaPlayer.OnVideoChangeListener() {
            @Override
            public void onVideoFinished() {
                events.add("finished");
            }

            @Override
            public void onVideoProgressUpdate(int progressTime) {
                events.add("progress " + progressTime);
            }

            @Override
            public void onVideoUTCTimeUpdate(long playTime) {
            }

            @Override
            public void onVideoViewAdd(TPTextureVideoView videoView, TPMediaPlayer player) {
                // The background is added to mHolder first, so the video view added here becomes
                // child 1, which the double tap targets.
                videoView.setBackgroundView(background);
                mHolder.addView(videoView);
            }

            @Override
            public void onVideoViewRemove() {
            }
        }, mActivity, file.getPath(), 0);
        // Repeat stays on through the zoom check so the short file keeps playing; it is switched
        // off only once zoom status 1 is seen.
        player.setRepeatMode(true, 0);
        player.play();
        waitFor(() -> background.getVisibility() == View.GONE);

        doubleTap(mHolder.getChildAt(1));
        waitFor(() -> player.getZoomStatus() == 1);
        player.setRepeatMode(false, 0);
        waitFor(() -> events.contains("finished"));
        assertTrue(events.stream().anyMatch(event -> event.startsWith("progress ")));
        player.release();
    }

    @Test
    public void recordingGivesThumbnailsAndFramePlayerPictures() throws Exception {
        // A thumbnail is captured from the recording and checked for its width and one pixel's
        // colour. The same file then plays in a TPFramePlayer configured at 320 by 180.
        File file = record();
        TPAVFrame thumbnail = new TPAVFrame();
        assertTrue(new TPThumbnailGenerator().CaptureImage(file.getPath(), thumbnail));
        Bitmap bitmap = TPThumbnailGenerator.getBitmapFromFrame(thumbnail);
        assertEquals(320, bitmap.getWidth());
        assertEquals(GREY, bitmap.getPixel(10, 10));

        List<Integer> statuses = new CopyOnWriteArrayList<>();
        TPFramePlayer framePlayer = new TPFramePlayer(mActivity, new TPFramePlayer.TPFramePlayerConfigParam(0, 320, 180, 1f, 20));
        // The listener returns 0 because add on this list always returns true.
        framePlayer.setStatusChangedListener((status, error) -> statuses.add(status) ? 0 : -1);
        mHolder.addView(framePlayer.getView());
        framePlayer.play(file.getPath(), TPFramePlayer.TPFRAME_SRC_FMT_TS);
        waitFor(() -> statuses.contains(0));
        // Exactly statuses 2 then 0 must be reported, in that order, by the time 0 shows up.
        assertEquals(Arrays.asList(2, 0), statuses);
        assertEquals("a picture was drawn", 12, framePlayer.getView().getDisplayParamsLength());
        // Each extraction call must return as many images as it was asked for: 2 from the stream,
        // 3 from the file.
        assertEquals(2, framePlayer.getImagesFromTs(2).size());
        assertEquals(3, framePlayer.getImagesFromFile(1, file.getPath(), 3).size());
        framePlayer.release();

        // A device x of 80 with these arguments maps to screen x 0; the inverse call, given that
        // screen x and the same arguments, must give back 80, so the two transforms stay inverses
        // in this case.
        float[] onScreen = TPPlayerDisplayUtils.TPDisplayTransferDeviceCoordinatesToScreen(0.5f, 0, 320, 640, 360, false, 80, 320, 180, 0, 2f);
        assertEquals(0f, onScreen[0], 0.01f);
        assertEquals(80f, TPPlayerDisplayUtils.TPDisplayTransferScreenCoordinatesToDevice(0.5f, 0, 320, 640, 360, false,
                onScreen[0], 320, 180, 0, 2f)[0], 0.01f);
    }
}
