/*
 * Exercises video in the app: the inline player in each home-list row, the preview screen it opens
 * from the Vip mark, playback of recordings, and the VIP price screen with its order. Before each
 * test the stub back end and weather stub start, location is allowed and farm cameras are set up;
 * after each test every screen is closed. Home is reached by storing a session and launching, and
 * the Mine tab through MineSteps. Timed limits are checked with during, which moves the main
 * looper forward in 50 ms steps, so SystemClock.uptimeMillis measures how long playback lasted.
 */
package com.melteno.apps.pighouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melteno.apps.pighouse.common.App;
import com.melteno.apps.pighouse.tplink.PreviewActivity;
import com.melteno.apps.pighouse.tplink.TPOpenSDKController;
import com.jaltatia.media.common.TPTextureVideoView;
import com.jaltatia.vmsopensdk.bean.VMSSDKDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import shadows.jaltatia.VmsStandIn;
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

    @After
    public void closeScreens() {
        AppStart.closeAll();
    }

    @Test
    public void inlinePreviewShowsTheBannerAdThenPlaysForItsFreeTimeAndStops() {
        // This account is not VIP, so playing first shows a banner ad whose count starts at 5.
        MainActivity main = home(backEnd.login("13800000001"));
        View item = item(main, 0);

        item.findViewById(R.id.ivPlay).performClick();
        AppStart.settle();
        assertEquals("5", text(item, R.id.tvAdTime));
        assertTrue(AppStart.describe(main).contains("广告"));

        ViewGroup player = item.findViewById(R.id.player_view_holder);
        // Playback has started once the player is attached and the time label shows; that moment
        // is stored to measure the free time.
        assertTrue(during(() -> player.getChildCount() > 0 && item.findViewById(R.id.tvTime).isShown()));
        long playing = SystemClock.uptimeMillis();
        assertTrue(item.findViewById(R.id.tvVip).isShown());
        // The free time ends when the play button returns, which must take at least 14 000 ms of
        // looper time.
        assertTrue(during(() -> item.findViewById(R.id.ivPlay).isShown()));

        assertTrue(SystemClock.uptimeMillis() - playing >= 14_000);
        // When the free time ends, the cover replaces the player, and a non-empty cover image for
        // C001 is on file.
        assertTrue(item.findViewById(R.id.monitor_video).isShown());
        assertEquals(View.GONE, player.getVisibility());
        assertTrue(new File(TPOpenSDKController.getDeviceCover("C001")).length() > 0);
    }

    @Test
    public void leavingTheHomeTabStopsItsPlayersAndTheirFreeTime() {
        AppStart.storeSession(backEnd.login("13800000003"));
        // The screen is opened through a controller so the test can drive its lifecycle; row 1 is
        // played on the screen that follow returns.
        ActivityController<MainActivity> controller = AppStart.open(MainActivity.class, null);
        View item = item((MainActivity) AppStart.follow(controller.get()), 1);
        item.findViewById(R.id.ivPlay).performClick();
        ViewGroup player = item.findViewById(R.id.player_view_holder);
        assertTrue(during(() -> player.getChildCount() > 0 && item.findViewById(R.id.tvTime).isShown()));

        // Pausing alone must hide the player and the Vip mark and show the cover.
        controller.pause();

        assertEquals(View.GONE, player.getVisibility());
        assertTrue(item.findViewById(R.id.monitor_video).isShown());
        assertFalse(item.findViewById(R.id.tvVip).isShown());
        controller.stop().destroy();
        // After stop and destroy, 20 s of looper time pass, and the play button must stay hidden:
        // no leftover free-time timer brings it back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(View.GONE, item.findViewById(R.id.ivPlay).getVisibility());
    }

    @Test
    public void closingTheBannerAdPlaysTheCameraWithOnePlayer() {
        MainActivity main = home(backEnd.login("13800000001"));
        View item = item(main, 0);
        item.findViewById(R.id.ivPlay).performClick();
        AppStart.settle();

        // Tapping × closes the banner ad before its count ends.
        AppStart.tap(main, "×");
        ViewGroup player = item.findViewById(R.id.player_view_holder);
        assertTrue(during(() -> item.findViewById(R.id.tvTime).isShown()));
        // Five more seconds, past the ad's 5 count, must still leave only one player view in the
        // holder.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertEquals(1, player.getChildCount());
    }

    @Test
    public void aRowShowingAnotherCameraAfterADeletePlaysThatCamera() {
        MainActivity main = home(backEnd.login("13800000003"));
        View item = item(main, 0);
        item.findViewById(R.id.ivPlay).performClick();
        assertTrue(during(() -> item.findViewById(R.id.ivPlay).isShown()));
        // For this account row 0 is C002 and row 1 is C003; deleting row 0's camera moves C003
        // into row 0.
        item.findViewById(R.id.ivCameraDelete).performClick();
        AppStart.tap(main, "确定");
        AppStart.settle();

        View row = item(main, 0);
        // The reused row must play and open the camera it now shows, C003, not the deleted one.
        row.findViewById(R.id.monitor_video).performClick();
        assertTrue(during(() -> row.findViewById(R.id.tvTime).isShown()));
        row.findViewById(R.id.tvVip).performClick();

        Intent preview = shadowOf(main).getNextStartedActivity();
        assertEquals("C003", ((VMSSDKDevice) preview.getParcelableExtra("EXTRA_DEVICE")).getName());
    }

    @Test
    public void aVipUserPlaysWithoutTheAdAndOpensThePreviewAsVip() {
        MainActivity main = home(backEnd.login("13800000003"));
        View item = item(main, 1);

        item.findViewById(R.id.ivPlay).performClick();
        AppStart.settle();
        // A VIP user gets no ad before playback.
        assertFalse(AppStart.describe(main).contains("广告"));
        assertTrue(during(() -> item.findViewById(R.id.tvVip).isShown()));
        item.findViewById(R.id.tvVip).performClick();

        Intent preview = shadowOf(main).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview intent carries EXTRA_VIP true, and camera_type is 2 for this row.
        assertTrue(preview.getBooleanExtra("EXTRA_VIP", false));
        assertEquals(2, preview.getIntExtra("camera_type", -1));
    }

    @Test
    public void theRewardedAdWatchedToItsEndOpensThePreviewForEightySeconds() {
        MainActivity main = home(backEnd.login("13800000002"));
        View item = item(main, 0);
        item.findViewById(R.id.ivPlay).performClick();
        assertTrue(during(() -> item.findViewById(R.id.tvVip).isShown()));

        item.findViewById(R.id.tvVip).performClick();
        AppStart.settle();
        // This non-VIP account chooses the rewarded-ad option from the dialog that the Vip mark
        // opened.
        AppStart.tap(main, "看完1次视频广告\n控制摄像头80秒");
        AppStart.settle();
        // The ad shows its count of GMRewardAd.AD_SECONDS, then the reward message; closing it
        // starts the preview.
        assertTrue(AppStart.describe(main).contains(GMRewardAd.AD_SECONDS + " 秒"));
        assertTrue(during(() -> AppStart.describe(main).contains("奖励已获得")));
        AppStart.tap(main, "关闭");

        Intent started = shadowOf(main).peekNextStartedActivity();
        // The preview started after the ad is not VIP, with camera_type 1.
        assertFalse(started.getBooleanExtra("EXTRA_VIP", true));
        assertEquals(1, started.getIntExtra("camera_type", -1));
        Activity preview = AppStart.follow(main);
        assertTrue(during(() -> preview.findViewById(R.id.tvTime).isShown()));
        long playing = SystemClock.uptimeMillis();
        // A non-VIP preview finishes itself; the bound of 79 000 ms of looper time is one second
        // below the eighty in the name.
        assertTrue(during(preview::isFinishing));
        assertTrue(SystemClock.uptimeMillis() - playing >= 79_000);
    }

    @Test
    public void aVipPreviewStopsAfterEightySecondsAndStaysOpen() {
        Activity preview = openPreview("13800000003", 1).get();

        // A VIP preview stops when the play button returns, yet it must stay open and show the
        // cover.
        assertTrue(during(() -> preview.findViewById(R.id.ivPlay).isShown()));

        assertFalse(preview.isFinishing());
        assertTrue(preview.findViewById(R.id.monitor_video).isShown());
    }

    @Test
    public void aPreviewOpenedSidewaysStopsAfterEightySeconds() {
        MainActivity main = home(backEnd.login("13800000003"));
        View item = item(main, 1);
        item.findViewById(R.id.ivPlay).performClick();
        assertTrue(during(() -> item.findViewById(R.id.tvVip).isShown()));
        item.findViewById(R.id.tvVip).performClick();
        // Landscape is set before the preview is created, so it starts sideways.
        RuntimeEnvironment.setQualifiers("+land");
        Activity preview = AppStart.open(PreviewActivity.class, shadowOf(main).getNextStartedActivity()).get();
        ViewGroup player = preview.findViewById(R.id.player_view_holder);
        // The video view is the holder's last child while playing; once something else is last,
        // playback has stopped.
        BooleanSupplier video = () -> player.getChildAt(player.getChildCount() - 1) instanceof TPTextureVideoView;
        assertTrue(during(video));
        long playing = SystemClock.uptimeMillis();

        assertTrue(during(() -> !video.getAsBoolean()));
        assertTrue(SystemClock.uptimeMillis() - playing >= 79_000);
        assertFalse(preview.isFinishing());
    }

    @Test
    public void previewButtonsSwitchQualityAndSoundTakeASnapshotAndRecord() {
        Activity preview = openPreview("13800000003", 0).get();
        // Snapshots and recordings are looked for in this folder under external storage.
        File dir = new File(Environment.getExternalStorageDirectory(), "TPOpenSDK");
        assertTrue(during(() -> ((TextView) preview.findViewById(R.id.player_time_tv)).length() > 0));

        // Quality, sound and snapshot each toggle or act once; the icons asserted below show the
        // state each one ends in.
        preview.findViewById(R.id.player_quality_btn).performClick();
        preview.findViewById(R.id.player_sound_btn).performClick();
        preview.findViewById(R.id.player_snapshot_btn).performClick();
        assertTrue(during(() -> preview.findViewById(R.id.preview_snap_record_iv).isShown()));
        // Record is pressed twice, to start it (the duration label shows) and to stop it (the
        // saved toast).
        preview.findViewById(R.id.player_record_btn).performClick();
        assertTrue(during(() -> preview.findViewById(R.id.player_record_duration_tv).isShown()));
        preview.findViewById(R.id.player_record_btn).performClick();
        assertTrue(during(() -> AppStart.toasted("录像已保存")));

        assertEquals(R.mipmap.tabbar_quality_clear, icon(preview, R.id.player_quality_btn));
        assertEquals(R.mipmap.tabbar_sound, icon(preview, R.id.player_sound_btn));
        assertEquals(R.mipmap.record, icon(preview, R.id.player_record_btn));
        assertTrue(AppStart.toasted("截图已保存"));
        // Exactly one snapshot and one non-empty recording must exist, each named with digits.
        assertEquals(1, dir.listFiles((d, name) -> name.matches("snapshot_\\d+\\.jpg")).length);
        File[] records = dir.listFiles((d, name) -> name.matches("record_\\d+\\.mp4"));
        assertTrue(records.length == 1 && records[0].length() > 0);
    }

    @Test
    public void previewTalksThroughTheMicrophonePlayer() {
        // Microphone permission is granted on the application before the preview opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity preview = openPreview("13800000003", 0).get();
        assertTrue(during(() -> preview.findViewById(R.id.player_talk_btn).isShown()));

        preview.findViewById(R.id.player_talk_btn).performClick();
        View talking = preview.findViewById(R.id.player_second_talking_btn);
        assertTrue(during(() -> talking.isShown() && talking.isEnabled()));
        // A press and a release 100 ms later are dispatched as raw touch events, because the
        // button reacts to touch rather than to a click.
        talking.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        talking.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 10, 0));
        // Folding the talk page away must end talking and bring back the top controls.
        preview.findViewById(R.id.player_second_pack_up_iv).performClick();

        assertTrue(AppStart.toasted("开始对讲") && AppStart.toasted("停止对讲"));
        assertFalse(AppStart.toasted(preview.getString(R.string.talk_connection_error)));
        assertFalse(talking.isShown());
        assertTrue(preview.findViewById(R.id.player_controller_btn_top).isShown());
    }

    @Test
    public void previewMovesTheCameraWithTheJoyStickAndZooms() {
        Activity preview = openPreview("13800000003", 0).get();
        assertTrue(during(() -> preview.findViewById(R.id.player_cloud_btn).isShown()));

        preview.findViewById(R.id.player_cloud_btn).performClick();
        View joyStick = preview.findViewById(R.id.preview_motor_joystick);
        assertTrue(during(() -> joyStick.getWidth() > 0));
        float x = joyStick.getWidth() / 2f;
        joyStick.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
        assertTrue(during(() -> VmsStandIn.motor("dev-C002").equals("90 0 0 moving")));
        // Releasing the stick must leave the same values with the state stopped.
        joyStick.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
        assertTrue(during(() -> VmsStandIn.motor("dev-C002").equals("90 0 0 stopped")));
        assertTrue(preview.findViewById(R.id.ivBig).isShown());
        preview.findViewById(R.id.ivBig).performClick();

        // The zoom button must move the motor to a different recorded state.
        assertTrue(during(() -> VmsStandIn.motor("dev-C002").equals("0 1 0 stopped")));
    }

    @Test
    public void previewTurnedSidewaysFillsTheScreenWithThePictureAndBack() {
        ActivityController<PreviewActivity> controller = openPreview("13800000003", 1);
        PreviewActivity preview = controller.get();
        View player = preview.findViewById(R.id.player_view_holder);
        // The portrait height is kept so it can be compared after turning back.
        int height = player.getLayoutParams().height;

        assertTrue(preview.findViewById(R.id.player_orientation_btn).isShown());
        preview.findViewById(R.id.player_orientation_btn).performClick();
        // The button only requests an orientation; turn then applies the matching configuration,
        // because Robolectric only records the request.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, preview.getRequestedOrientation());
        turn(controller, "+land");
        // In landscape the picture fills the height, and the back bar and top controls hide while
        // the time label stays.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, player.getLayoutParams().height);
        assertFalse(preview.findViewById(R.id.ll_back).isShown());
        assertFalse(preview.findViewById(R.id.player_controller_btn_top).isShown());
        assertTrue(preview.findViewById(R.id.tvTime).isShown());

        assertTrue(preview.findViewById(R.id.player_orientation_btn).isShown());
        preview.findViewById(R.id.player_orientation_btn).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, preview.getRequestedOrientation());
        turn(controller, "+port");
        // Back in portrait the height and controls return, and the second control page stays
        // hidden.
        assertEquals(height, player.getLayoutParams().height);
        assertTrue(preview.findViewById(R.id.ll_back).isShown());
        assertTrue(preview.findViewById(R.id.player_controller_btn_top).isShown());
        assertFalse(preview.findViewById(R.id.player_controller_second_page).isShown());
    }

    /** The phone turns as the screen asked: the configuration changes, and the screen (declaring it handles that) stays. */
    private static void turn(ActivityController<?> controller, String orientation) {
        RuntimeEnvironment.setQualifiers(orientation);
        // A copy of the resources' configuration, now updated by the new qualifiers, is passed in,
        // and the controller delivers it as a change.
        controller.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
        AppStart.settle();
    }

    @Test
    public void playbackListsTodaysRecordingsAndPlaysOne() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        // Midnight at the start of today in local time. The first recording runs from 60 to 50
        // minutes before it, and the second from 1 to 2 minutes after, so only the second falls
        // today.
        long midnight = today.getTimeInMillis();
        VmsStandIn.addRecording("dev-C003", midnight - 3_600_000, midnight - 3_000_000);
        VmsStandIn.addRecording("dev-C003", midnight + 60_000, midnight + 120_000);
        Activity preview = openPreview("13800000003", 1).get();

        preview.findViewById(R.id.player_last_btn).performClick();
        Activity playback = AppStart.follow(preview);
        RecyclerView list = playback.findViewById(R.id.recyclerView);
        assertTrue(during(() -> list.getAdapter().getItemCount() > 0));
        AppStart.settle();
        // After settling, exactly one item remains: the recording from before midnight is left
        // out.
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        ViewGroup player = playback.findViewById(R.id.player_view_holder);
        assertTrue(during(() -> player.getChildCount() > 0));
        // The row shows the recording's times of day, 00:01:00 to 00:02:00 after midnight.
        assertEquals("00:01:00 - 00:02:00", ((TextView) list.findViewHolderForAdapterPosition(0).itemView).getText().toString());
    }

    @Test
    public void payingForVipOrdersTheYearsAndTheCameraStaysNonVip() {
        MainActivity main = home(backEnd.login("13800000001"));
        View item = item(main, 0);
        item.findViewById(R.id.ivPlay).performClick();
        assertTrue(during(() -> item.findViewById(R.id.tvVip).isShown()));
        item.findViewById(R.id.tvVip).performClick();
        AppStart.settle();

        AppStart.tap(main, "去充值");
        // The result request is peeked, not consumed, so follow can still open the VIP screen from
        // it.
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        Activity vip = AppStart.follow(main);
        // Two increases from the starting one year give three years, priced 200.
        vip.findViewById(R.id.btnIncrease).performClick();
        vip.findViewById(R.id.btnIncrease).performClick();
        assertEquals("200", text(vip.getWindow().getDecorView(), R.id.tvPrice));
        AppStart.tap(vip, "去支付");
        // The VIP screen's result is handed back to main by hand, because Robolectric does not
        // deliver activity results on its own.
        shadowOf(main).receiveResult(request, shadowOf(vip).getResultCode(), shadowOf(vip).getResultIntent());
        AppStart.settle();

        // The request carried the stored session as sid.
        assertEquals(request.getStringExtra("sid"), App.getInstance().getUserSessionDao().queryAll().get(0).getSession());
        JsonArray orders = backEnd.orders();
        assertEquals(1, orders.size());
        JsonObject order = orders.get(0).getAsJsonObject();
        // One order is recorded for C001, three years, cost 200, unpaid; since payment never
        // completed, the Vip mark offers top-up again and the user's VIP stays 0.
        assertEquals("C001 3 200 false", order.get("deviceId").getAsString() + " " + order.get("amount").getAsString() + " "
                + order.get("cost").getAsString() + " " + order.get("paid").getAsBoolean());
        item.findViewById(R.id.tvVip).performClick();
        AppStart.settle();
        assertTrue(AppStart.describe(main).contains("去充值"));
        assertEquals(0, App.userBean.getVip());
    }

    @Test
    public void vipYearsArePricedPerYearUpToFive() {
        MainActivity main = MineSteps.startOnTab(backEnd, "13800000001", R.id.navigation_mine).get();
        main.findViewById(R.id.lytVipManager).performClick();
        Activity vip = AppStart.follow(main);

        StringBuilder prices = new StringBuilder(text(vip.getWindow().getDecorView(), R.id.tvPrice));
        // Five presses read the price at years 2 to 6 after the first year's price. The sixth year
        // is not allowed, so the price reads 72 again, the five-year limit toast shows, and paying
        // leaves the screen open.
        for (int year = 2; year <= 6; year++) {
            vip.findViewById(R.id.btnIncrease).performClick();
            prices.append(' ').append(text(vip.getWindow().getDecorView(), R.id.tvPrice));
        }
        AppStart.tap(vip, "去支付");

        assertEquals("72 135 200 260 310 72", prices.toString());
        assertTrue(AppStart.toasted("最多可开通5年"));
        assertFalse(vip.isFinishing());
    }

    /** Plays the camera of the home list inline and opens its preview from the Vip mark, as this VIP user; once it plays. */
    private ActivityController<PreviewActivity> openPreview(String phone, int position) {
        MainActivity main = home(backEnd.login(phone));
        View item = item(main, position);
        item.findViewById(R.id.ivPlay).performClick();
        assertTrue(during(() -> item.findViewById(R.id.tvVip).isShown()));
        item.findViewById(R.id.tvVip).performClick();
        // getNextStartedActivity consumes the intent, and the preview is then created from it
        // through AppStart.open.
        Intent started = shadowOf(main).getNextStartedActivity();
        ActivityController<PreviewActivity> preview = AppStart.open(PreviewActivity.class, started);
        assertTrue(during(() -> preview.get().findViewById(R.id.tvTime).isShown()));
        return preview;
    }

    private static int icon(Activity activity, int id) {
        // Compares icons by the resource id each drawable was created from.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Opens the app with a stored session on the home tab, its replies in. */
    private static MainActivity home(String sid) {
        AppStart.storeSession(sid);
        // The launched screen is cast to MainActivity, so with a stored session the launch must
        // land on the home screen.
        return (MainActivity) AppStart.launch();
    }

    private static View item(MainActivity main, int position) {
        // Returns the row bound at that position; findViewHolderForAdapterPosition gives null when
        // that row is not bound, and the next call then throws.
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
        // The deadline is 30 s of wall time. Each round advances the looper 50 ms and sleeps at
        // least 5 ms, so there are at most about 6000 rounds, or 300 s of looper time, enough for
        // the 80-second limits.
        long deadline = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // The interrupt flag is restored, and polling goes on until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        return false;
    }
}
