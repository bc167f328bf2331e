package com.melteno.apps.pighouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melteno.apps.pighouse.tplink.TPOpenSDKController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.server.AppBackEnd;
import stub.server.WeatherStub;

/** Video: the inline preview of the home list, the preview screen, playback, and the VIP gate with its payment. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp")
public class VideoJobsTest {

    private AppBackEnd backEnd;

    @Before
    public void startServers() {
        backEnd = AppBackEnd.start();
        WeatherStub.start();
        AppStart.allowLocation();
        AppStart.farmCameras();
    }

    @Test
    public void inlinePreviewShowsTheBannerAdThenPlaysForItsFreeTimeAndStops() {
        MainActivity main = home(backEnd.login("13800000001"));
        View item = item(main, 0);

        item.findViewById(R.id.ivPlay).performClick();
        AppStart.settle();
        assertEquals("5", text(item, R.id.tvAdTime));
        assertTrue(AppStart.describe(main).contains("广告"));

        ViewGroup player = item.findViewById(R.id.player_view_holder);
        assertTrue(during(() -> player.getChildCount() > 0 && item.findViewById(R.id.tvTime).isShown()));
        long playing = SystemClock.uptimeMillis();
        assertTrue(item.findViewById(R.id.tvVip).isShown());
        assertTrue(during(() -> item.findViewById(R.id.ivPlay).isShown()));

        assertTrue(SystemClock.uptimeMillis() - playing >= 14_000);
        assertTrue(item.findViewById(R.id.monitor_video).isShown());
        assertEquals(View.GONE, player.getVisibility());
        assertTrue(new File(TPOpenSDKController.getDeviceCover("C001")).length() > 0);
    }

    /** Opens the app with a stored session on the home tab, its replies in. */
    private static MainActivity home(String sid) {
        AppStart.storeSession(sid);
        return (MainActivity) AppStart.launch();
    }

    private static View item(MainActivity main, int position) {
        return ((RecyclerView) main.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Runs the main looper with its clock going forward, as the screen's timers count, until the condition holds;
     * the camera server and its players answer in real time, at most 30 s.
     */
    private static boolean during(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return false;
    }
}
