package com.jaltatia.vmsopensdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.jaltatia.applibs.util.TPByteArrayJNI;
import com.jaltatia.media.common.TPTextureVideoView;
import com.jaltatia.vmsopensdk.bean.VMSSDKDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class VMSSDKPlayerTest {
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private final List<Integer> mStatuses = new CopyOnWriteArrayList<>();
    private final List<String> mSnapshots = new CopyOnWriteArrayList<>();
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
        if (mPlayer != null) {
            mPlayer.release();
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    @Test
    public void playingShowsTheVideoViewAndReportsPlaying() throws Exception {
        mPlayer.startRealPlay(1);

        waitFor(() -> mStatuses.contains(2) && mHolder.getChildCount() == 1);
        assertEquals(1, (int) mStatuses.get(0));
        assertTrue(mHolder.getChildAt(0) instanceof TPTextureVideoView);
    }

    @Test
    public void snapshotWritesItsFile() throws Exception {
        mPlayer.startRealPlay(1);
        waitFor(() -> mStatuses.contains(2) && mHolder.getChildCount() == 1 && mHolder.getChildAt(0).getWidth() > 0);
        File file = new File(mFolder.getRoot(), "snapshot.jpg");

        mPlayer.snapshot(file.getPath());

        waitFor(() -> !mSnapshots.isEmpty());
        assertEquals("0 " + file.getPath(), mSnapshots.get(0));
        assertTrue(file.length() > 0);
    }

    @Test
    public void stopReportsStoppedAndReleaseTakesTheViewAway() throws Exception {
        mPlayer.startRealPlay(1);
        waitFor(() -> mStatuses.contains(2) && mHolder.getChildCount() == 1);

        mPlayer.stop();
        waitFor(() -> mStatuses.get(mStatuses.size() - 1) == 0);
        mPlayer.release();
        mPlayer = null;

        assertEquals(0, mHolder.getChildCount());
    }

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
            return 0;
        }

        @Override
        public int onDataRecv(TPByteArrayJNI dataBuf) {
            return 0;
        }

        @Override
        public int onPlayTimeUpdate(long time) {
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
