/*
 * Robolectric tests of VMSSDKPlayer for live view, snapshot, stop and release, recorded playback
 * with seek and pause, sound, and two-way talk. setUp builds a fresh activity and creates an RTSP
 * player for camera d1 through the singleton context. It attaches the Callback, which writes
 * statuses, snapshot results, play times and data statistics into fields that the tests poll
 * through waitFor. tearDown releases whatever player is left. The tests expect status 1 first, 2
 * while playing, 3 after pause and 0 after stop.
 */
package com.jaltatia.vmsopensdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.jaltatia.applibs.util.TPByteArrayJNI;
import com.jaltatia.media.TPAudioRecorder;
import com.jaltatia.media.common.TPTextureVideoView;
import com.jaltatia.media.jni.JNITPAVFrameQueue;
import com.jaltatia.vmsopensdk.bean.VMSSDKDevice;
import com.jaltatia.vmsopensdk.bean.VMSSDKSearchVideoResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.File;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import shadows.jaltatia.VmsStandIn;

@RunWith(RobolectricTestRunner.class)
public class VMSSDKPlayerTest {
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    /**
     * Callbacks append while waitFor reads, so copy-on-write lists are used and the two counters
     * are volatile, making writes from other threads visible to the test thread.
     */
    private final List<Integer> mStatuses = new CopyOnWriteArrayList<>();
    private final List<String> mSnapshots = new CopyOnWriteArrayList<>();
    private final List<Long> mTimes = new CopyOnWriteArrayList<>();
    private volatile long mBytes;
    private volatile int mReports;
    private FrameLayout mHolder;
    private VMSSDKPlayer mPlayer;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mHolder = new FrameLayout(activity);
        activity.setContentView(mHolder);
        VMSSDKDevice device = new VMSSDKDevice("d1", "2", "cam-101", 0, new int[0], TPSDKCommon.DevState.IPC_DEV_STATE_ONLINE);
        mPlayer = VMSOpenSDK.getInstance().getSDKContext().createRTSPPlayer(device, 1);
        mPlayer.init(activity);
        mPlayer.setViewHolder(mHolder);
        mPlayer.setPlayerCallback(new Callback());
    }

    @After
    public void tearDown() {
        // The stop test releases the player itself and sets it to null, so it is not released
        // twice here.
        if (mPlayer != null) {
            mPlayer.release();
        }
    }

    /**
     * Polls up to 30 s, idling the main looper 20 ms of its clock and sleeping 10 ms of real time
     * per round.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    @Test
    public void playingShowsTheVideoViewAndReportsPlaying() throws Exception {
        mPlayer.startRealPlay(1);

        // The video view must be mHolder's only child, and the first reported status must be 1.
        waitFor(() -> mStatuses.contains(2) && mHolder.getChildCount() == 1);
        assertEquals(1, (int) mStatuses.get(0));
        assertTrue(mHolder.getChildAt(0) instanceof TPTextureVideoView);
    }

    private int lastStatus() {
        // Gives -1 when nothing is reported yet, so waits for 0, 2 or 3 cannot match before the
        // first status.
        return mStatuses.isEmpty() ? -1 : mStatuses.get(mStatuses.size() - 1);
    }

    @Test
    public void snapshotWritesItsFile() throws Exception {
        View background = new View(mHolder.getContext());
        mHolder.addView(background);
        mPlayer.setBackground(background);
        mPlayer.startRealPlay(1);
        // The snapshot is taken only once the background is set to GONE, meaning the video is
        // showing.
        waitFor(() -> background.getVisibility() == View.GONE);
        File file = new File(mFolder.getRoot(), "snapshot.jpg");

        mPlayer.snapshot(file.getPath());

        waitFor(() -> !mSnapshots.isEmpty());
        // The callback string is the error code, a space, then the path, so "0 " plus the path
        // means success for this file.
        assertEquals("0 " + file.getPath(), mSnapshots.get(0));
        assertTrue(file.length() > 0);
    }

    @Test
    public void stopReportsStoppedAndReleaseTakesTheViewAway() throws Exception {
        mPlayer.startRealPlay(1);
        waitFor(() -> mStatuses.contains(2) && mHolder.getChildCount() == 1);

        mPlayer.stop();
        // Safe to index the list here because status 2 is already in it.
        waitFor(() -> mStatuses.get(mStatuses.size() - 1) == 0);
        mPlayer.release();
        mPlayer = null;

        // Release removed the video view from mHolder.
        assertEquals(0, mHolder.getChildCount());
    }

    @Test
    public void playbackPlaysARecordingOfTheDayAndSeeks() throws Exception {
        // Floors a fixed instant to a whole UTC day: 1_700_000_000_000 / 86_400_000 is 19675 in
        // integer division, times 86_400_000 gives 1_699_920_000_000.
        long day = 1_700_000_000_000L / 86_400_000L * 86_400_000L;
        long hour = 3_600_000L;
        VmsStandIn.reset();
        VmsStandIn.addDevice("d1", "2", "cam-101", 0, TPSDKCommon.DevState.IPC_DEV_STATE_ONLINE, false, false, true);
        // Two recordings fall within that day, from 8 to 9 h and from 13 to 14 h; the third starts
        // at 30 h, on the next day.
        VmsStandIn.addRecording("d1", day + 8 * hour, day + 9 * hour);
        VmsStandIn.addRecording("d1", day + 13 * hour, day + 14 * hour);
        VmsStandIn.addRecording("d1", day + 30 * hour, day + 31 * hour);
        VMSSDKContext context = VMSOpenSDK.getInstance().getSDKContext();
        context.setServerAddress("203.0.113.10", 8888);
        context.loginServer("farmer", "secret");

        List<VMSSDKSearchVideoResult> found = context.searchVideo("d1", "1", day, 0, 10).getData();
        // Drops anything starting at or after the day's end, leaving 2. The test relies on the
        // search returning recordings in start order, so index 1 is the 13 h one.
        found.removeIf(recording -> recording.getStartTime() >= day + 24 * hour);
        assertEquals(2, found.size());
        VMSSDKSearchVideoResult afternoon = found.get(1);
        mPlayer.startPlayback("", new int[]{1}, afternoon.getStartTime(), afternoon.getEndTime());
        waitFor(() -> !mTimes.isEmpty());
        assertTrue(mTimes.get(0) >= afternoon.getStartTime());

        // Half an hour into the afternoon recording; the wait passes once a reported play time
        // reaches it.
        long target = afternoon.getStartTime() + hour / 2;
        mPlayer.seek(target);
        waitFor(() -> mTimes.get(mTimes.size() - 1) >= target);
        mPlayer.pause();
        waitFor(() -> lastStatus() == 3);
        mPlayer.resume();
        waitFor(() -> lastStatus() == 2);
    }

    @Test
    public void soundPlaysThroughAnAudioTrack() throws Exception {
        List<byte[]> played = new CopyOnWriteArrayList<>();
        // Collects every buffer the player writes to an AudioTrack; sound counts as heard once the
        // first buffer holds any nonzero byte.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.add(data));
        mPlayer.startRealPlay(1);
        waitFor(() -> lastStatus() == 2);
        mPlayer.turnOnSound();

        waitFor(() -> !played.isEmpty());
        byte[] samples = played.get(0);
        boolean heard = false;
        for (byte sample : samples) {
            heard |= sample != 0;
        }
        assertTrue(heard);
    }

    @Test
    public void talkSendsTheMicrophoneWhileSpeaking() throws Exception {
        // Every read sleeps 10 ms and reports the full requested size as read, so the recorder
        // receives a steady, paced stream.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInDirectBuffer(ByteBuffer buffer, int sizeInBytes, boolean isBlocking) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return sizeInBytes;
            }
        });
        mPlayer.startVoiceTalk(0, 1);
        waitFor(() -> lastStatus() == 2);
        // The recorder feeds the player's talk frame queue at the player's talk sample rate.
        TPAudioRecorder recorder = TPAudioRecorder.newInstanse(new JNITPAVFrameQueue(mPlayer.getFrameQueue4Talk()),
                mPlayer.getAudioSampleRate4Talk());
        recorder.start();
        recorder.onPeriodicNotification(null); // the record position the platform reports; Robolectric's AudioRecord reports none

        // Statistics reports arrive with a speed of 0 until startSpeak, then with a speed above 0.
        waitFor(() -> mReports > 0);
        assertEquals("not speaking yet", 0, mBytes);
        mPlayer.startSpeak();
        waitFor(() -> mBytes > 0);
        recorder.stop();
        mPlayer.stopVoiceTalk(0);
        waitFor(() -> lastStatus() == 0);
    }

    /**
     * Every method returns 0; only the five that tests poll record anything.
     */
    private class Callback implements VMSSDKPlayer.PlayerCallback {
        @Override
        public int onPlayStatusChange(int status, int errorCode) {
            mStatuses.add(status);
            return 0;
        }

        @Override
        public int onSnapshot(int errorCode, String filePath) {
            mSnapshots.add(errorCode + " " + filePath);
            return 0;
        }

        @Override
        public int onDataStatistics(long speed, double rate) {
            mBytes = speed;
            mReports++;
            return 0;
        }

        @Override
        public int onDataRecv(TPByteArrayJNI dataBuf) {
            return 0;
        }

        @Override
        public int onPlayTimeUpdate(long time) {
            mTimes.add(time);
            return 0;
        }

        @Override
        public int onRecordDurationUpdate(long duration) {
            return 0;
        }

        @Override
        public int onRecordStatusChange(int status, int errorCode, String filePath) {
            return 0;
        }

        @Override
        public int onChangeQuality(int newQuality) {
            return 0;
        }
    }
}
