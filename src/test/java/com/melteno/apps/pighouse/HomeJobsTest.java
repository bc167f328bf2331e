/*
 * Runs the home tab's jobs against AppBackEnd and WeatherStub under Robolectric on a tall
 * 360x1280dp screen. Most tests log a number in on the back end, store the session and launch
 * MainActivity through home, then act through its views. A second launch afterwards shows what the
 * server kept. elsewhere changes the account over HTTP without the app, either to shape the list
 * before launch or to change it so a refresh has something to pick up. drag and delete replay the
 * touch and dialog steps, and text and card read the screen back.
 */
package com.melteno.apps.pighouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.melteno.apps.pighouse.common.App;
import com.melteno.apps.pighouse.model.CameraInfo;
import com.melteno.apps.pighouse.model.WeatherDailyDateBean;
import com.melteno.apps.pighouse.utils.JsonTools;
import com.melteno.apps.pighouse.utils.SpUtils;
import com.melteno.apps.pighouse.utils.TimeUtil;
import com.qweather.sdk.bean.weather.WeatherDailyBean;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stub.server.AppBackEnd;
import stub.server.WeatherStub;

/** The home tab's jobs: the camera list, deleting and reordering, the weather, search and add, the shared cameras. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp")
public class HomeJobsTest {

    /**
     * Replaced in startServers before each test; its login returns the sid that home stores.
     */
    private AppBackEnd backEnd;

    @Before
    public void startServers() {
        backEnd = AppBackEnd.start();
        // Serves the forecast and the current weather that the weather tests expect on screen.
        WeatherStub.start();
        // Location is allowed so the home tab can place the phone, and the weather tests then show
        // that city.
        AppStart.allowLocation();
    }

    @Test
    public void cameraListShowsTheUsersCameras() {
        MainActivity main = home(backEnd.login("13800000001"));
        RecyclerView list = main.findViewById(R.id.recyclerView);

        // The first account has two cameras, listed in the back end's order; the empty view stays
        // hidden while the list has rows.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("东山猪场育肥舍", text(list, 0, R.id.tvName));
        assertEquals("西岭猪场保育舍", text(list, 1, R.id.tvName));
        assertEquals(View.GONE, main.findViewById(R.id.monitor_video).getVisibility());
    }

    @Test
    public void cameraListShowsWhileTheLocationSdkMayNotRunYet() {
        // The privacy flag is static, so finally restores it even when an assertion fails.
        LocationClient.setAgreePrivacy(false);
        try {
            MainActivity main = home(backEnd.login("13800000001"));
            assertEquals(2, ((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        } finally {
            LocationClient.setAgreePrivacy(true);
        }
    }

    @Test
    public void emptyListShowsTheEmptyView() throws IOException {
        String sid = backEnd.login("13800000002");
        // Posting add=0 for C002 detaches the second account's only camera before the app opens,
        // leaving the list empty.
        elsewhere(sid, "adddeviceRelation", "deviceId", "C002", "add", "0");
        MainActivity main = home(sid);

        assertEquals(View.VISIBLE, main.findViewById(R.id.monitor_video).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.recyclerView).getVisibility());
    }

    @Test
    public void failedLoadShowsTheFailureToast() {
        // A sid the back end does not recognise makes the camera list load fail.
        AppStart.storeSession("a-session-the-server-no-longer-knows");
        AppStart.launch();

        assertTrue(AppStart.toasted("获取摄像头信息失败"));
    }

    @Test
    public void pullToRefreshLoadsTheListAgain() throws IOException {
        String sid = backEnd.login("13800000001");
        MainActivity main = home(sid);
        // The change is made after the first load, so only the refresh can show it: detaching C003
        // leaves one row.
        elsewhere(sid, "adddeviceRelation", "deviceId", "C003", "add", "0");

        ((SmartRefreshLayout) main.findViewById(R.id.refreshLayout)).autoRefresh();
        RecyclerView list = main.findViewById(R.id.recyclerView);

        assertTrue(AppStart.waitFor(() -> {
            // Each poll advances the main looper by 100 ms so the refresh animation and its
            // request can move on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return list.getAdapter().getItemCount() == 1;
        }));
        AppStart.settle();
        assertEquals("东山猪场育肥舍", text(list, 0, R.id.tvName));
    }

    @Test
    public void deletingACameraAsksThenTakesItOffTheList() {
        MainActivity main = home(backEnd.login("13800000001"));
        RecyclerView list = main.findViewById(R.id.recyclerView);

        delete(main, list, 0);

        assertTrue(AppStart.toasted("删除成功"));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("西岭猪场保育舍", text(list, 0, R.id.tvName));
        // A fresh launch reloads from the server, which shows the delete was saved and not just
        // removed from the adapter.
        RecyclerView next = AppStart.launch().findViewById(R.id.recyclerView);
        assertEquals(1, next.getAdapter().getItemCount());
    }

    @Test
    public void theOwnerOfAPrivateCameraCannotDeleteIt() {
        MainActivity main = home(backEnd.login("13800000002"));
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // delete is tapped only after App.userBean is set, since the refusal checked here depends
        // on who is logged in.
        assertTrue(AppStart.waitFor(() -> App.userBean != null));

        delete(main, list, 0);

        assertTrue(AppStart.toasted("摄像头主人不能删自己的摄像头"));
        assertEquals(1, list.getAdapter().getItemCount());
        RecyclerView next = AppStart.launch().findViewById(R.id.recyclerView);
        assertEquals(1, next.getAdapter().getItemCount());
    }

    @Test
    public void draggingACameraBelowTheNextKeepsTheOrderForTheNextLoad() {
        MainActivity main = home(backEnd.login("13800000001"));
        RecyclerView list = main.findViewById(R.id.recyclerView);

        // Dragging row 0 below row 1 makes the app save the new order, and a fresh launch then
        // reads it back.
        drag(list, 0, 1);
        AppStart.settle();

        assertEquals("西岭猪场保育舍", text(list, 0, R.id.tvName));
        assertTrue(AppStart.toasted("保存摄像头信息成功"));
        RecyclerView next = AppStart.launch().findViewById(R.id.recyclerView);
        assertEquals("西岭猪场保育舍", text(next, 0, R.id.tvName));
        assertEquals("东山猪场育肥舍", text(next, 1, R.id.tvName));
    }

    /**
     * After the reorder, row 0 shows the second camera, so deleting row 0 must remove that camera
     * and leave the first.
     */
    @Test
    public void deletingARowMovedByADragDeletesTheCameraItShows() {
        MainActivity main = home(backEnd.login("13800000001"));
        RecyclerView list = main.findViewById(R.id.recyclerView);
        drag(list, 0, 1);
        AppStart.settle();
        assertEquals("西岭猪场保育舍", text(list, 0, R.id.tvName));

        delete(main, list, 0);

        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("东山猪场育肥舍", text(list, 0, R.id.tvName));
        RecyclerView next = AppStart.launch().findViewById(R.id.recyclerView);
        assertEquals(1, next.getAdapter().getItemCount());
        assertEquals("东山猪场育肥舍", text(next, 0, R.id.tvName));
    }

    @Test
    public void weatherOfThePhonesPlaceFillsTheThreeDayCardsAndIsKeptForTheDay() {
        MainActivity main = home(backEnd.login("13800000001"));

        assertEquals("郑州市", text(main, R.id.tvAddress));
        // card joins the date, the current temperature, the max / min range and the description
        // with single spaces; in each card here the middle number is the mean of max and min with
        // the fraction dropped, e.g. (9 + -1) / 2 = 4 and (7 + -2) / 2 = 2.5 shown as 2.
        assertEquals("12-11 4 9 / -1 ℃ 晴/空气 良", card(main, R.id.tvDateToday, R.id.tvWenduToday, R.id.tvAllWenduToday, R.id.tvDescToday));
        assertEquals("12-12 2 7 / -2 ℃ 多云/空气 良", card(main, R.id.tvDateOne, R.id.tvWenduOne, R.id.tvAllWenduOne, R.id.tvDescOne));
        assertEquals("12-13 0 4 / -3 ℃ 小雨/空气 良", card(main, R.id.tvDateTwo, R.id.tvWenduTwo, R.id.tvAllWenduTwo, R.id.tvDescTwo));
        assertEquals(R.drawable.weather_sun, shadowOf(((ImageView) main.findViewById(R.id.ivWeatherToday)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.weather_yu, shadowOf(((ImageView) main.findViewById(R.id.ivWeatherTwo)).getDrawable()).getCreatedFromResId());
        WeatherDailyDateBean kept = JsonTools.json2BeanObject(SpUtils.getString("sp_daily_weather", null), WeatherDailyDateBean.class);
        // The forecast is kept in preferences under sp_daily_weather, together with the city,
        // today's date as yyyyMMdd and a list of three days.
        assertEquals("郑州市 " + TimeUtil.getCurrentTime("yyyyMMdd") + " 3", kept.getCity() + " " + kept.getDate() + " " + kept.getWeather().size());
    }

    @Test
    public void weatherKeptTodayForTheSameCityIsShownWithoutAsking() {
        // A stored forecast for today and the same city whose values differ from the stub's, so
        // seeing 30 / 20 on screen shows that no request replaced it.
        WeatherDailyBean.DailyBean day = new WeatherDailyBean.DailyBean();
        day.setFxDate("2026-12-11");
        day.setTempMax("30");
        day.setTempMin("20");
        day.setTextDay("多云");
        SpUtils.putString("sp_daily_weather", JsonTools.bean2Json(
                new WeatherDailyDateBean("郑州市", TimeUtil.getCurrentTime("yyyyMMdd"), Collections.singletonList(day))));

        MainActivity main = home(backEnd.login("13800000001"));

        // (30 + 20) / 2 gives the 25 shown; only one day is stored, so the second card's date
        // stays empty.
        assertEquals("12-11 25 30 / 20 ℃ 多云/空气 良", card(main, R.id.tvDateToday, R.id.tvWenduToday, R.id.tvAllWenduToday, R.id.tvDescToday));
        assertEquals("", text(main, R.id.tvDateOne));
    }

    @Test
    public void tappingTheWeatherShowsTheWeatherNow() {
        MainActivity main = home(backEnd.login("13800000001"));

        main.findViewById(R.id.lytLocWeather).performClick();
        AppStart.settle();

        String popup = AppStart.describe(main);
        // The popup shows the stub's current weather for the phone's city: temperature 6, then the
        // condition and air quality.
        assertTrue(popup, popup.contains("Dialog:\n  郑州市\n  6\n  阴 / 空气 良"));
    }

    @Test
    public void aCameraSearchedAndAddedIsOnTheListOnReturn() throws IOException {
        String sid = backEnd.login("13800000001");
        elsewhere(sid, "adddeviceRelation", "deviceId", "C003", "add", "0");
        MainActivity main = home(sid);

        main.findViewById(R.id.tvMore).performClick();
        // Peeked rather than taken, so follow can still open the search screen, while the Intent
        // is kept to hand the result back to main.
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        Activity search = AppStart.follow(main);
        ((EditText) search.findViewById(R.id.etSearch)).setText("西岭");
        AppStart.tap(search, "搜索");
        AppStart.settle();
        RecyclerView found = search.findViewById(R.id.recyclerView);
        assertEquals("西岭猪场保育舍", text(found, 0, R.id.tvName));
        found.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivCameraAdd).performClick();
        AppStart.settle();
        // The search screen was built apart from main, so it is finished here and its result
        // passed back by hand.
        search.finish();
        shadowOf(main).receiveResult(request, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        AppStart.settle();

        // The search screen must receive the session in its sid extra.
        assertEquals(sid, request.getStringExtra("sid"));
        assertTrue(AppStart.toasted("添加成功"));
        RecyclerView list = main.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("西岭猪场保育舍", text(list, 1, R.id.tvName));
    }

    @Test
    public void aCamerasPlaceOpensInTheMapApp() {
        MainActivity main = home(backEnd.login("13800000001"));
        RecyclerView list = main.findViewById(R.id.recyclerView);

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivCameraLoc).performClick();

        Intent map = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The map intent carries latitude 35.40 and longitude 114.06 with two decimals as the
        // marker location.
        assertTrue(map.getDataString(), map.getDataString().startsWith("baidumap://map/marker?location=35.40,114.06&title="));
    }

    @Test
    public void sharedCameraMapMarksTheSharedCamerasAroundThePhone() {
        MainActivity main = home(backEnd.login("13800000001"));
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_mine);
        AppStart.settle();

        main.findViewById(R.id.lytCameraStatistics).performClick();
        Activity map = AppStart.follow(main);

        List<Overlay> markers = ((MapView) map.findViewById(R.id.bmapView)).getMap().getOverlays();
        // Only one shared camera is marked around the phone; the marker carries its CameraInfo
        // under the camera key.
        assertEquals(1, markers.size());
        CameraInfo camera = (CameraInfo) markers.get(0).getExtraInfo().getSerializable("camera");
        assertEquals("西岭猪场保育舍", camera.getName());
        assertEquals(34.80, markers.get(0).getPosition().latitude, 1e-6);
    }

    @Test
    public void sharedCamerasAreListedFromTheMineTab() {
        MainActivity main = home(backEnd.login("13800000001"));
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_mine);
        AppStart.settle();

        main.findViewById(R.id.lytShareCamera).performClick();
        Activity shared = AppStart.follow(main);

        RecyclerView list = shared.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("东山猪场育肥舍", text(list, 0, R.id.tvName));
        assertEquals("西岭猪场保育舍", text(list, 1, R.id.tvName));
    }

    /** Long-presses the item and drags it down past the other, as a finger would, and lets go. */
    private static void drag(RecyclerView list, int from, int to) {
        View item = list.findViewHolderForAdapterPosition(from).itemView;
        View target = list.findViewHolderForAdapterPosition(to).itemView;
        float x = item.getLeft() + item.getWidth() / 2f;
        // The press lands 5 px below the row's top, inside the row.
        float y = item.getTop() + 5;
        // The drag ends with the row's bottom 10 px past the target's bottom; for 100 px rows at 0
        // and 100, dy = 200 - 100 + 10 = 110.
        float dy = target.getBottom() - item.getBottom() + 10;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding longer than the long-press timeout turns the press into a drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // Ten moves of a tenth of dy each, with 50 ms of looper time after each, so the drag
        // reaches the target gradually instead of in one jump.
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + dy * step / 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + dy, 0));
        // A second of idle time after the release lets any animation and callback the drop started
        // run before the caller reads the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    /** Taps the row's delete and confirms it. */
    private static void delete(MainActivity main, RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ivCameraDelete).performClick();
        AppStart.tap(main, "确定");
        AppStart.settle();
    }

    /** Opens the app with a stored session on the home tab, its replies in. */
    private static MainActivity home(String sid) {
        // The session is stored before launch, so MainActivity starts already signed in to that
        // account.
        AppStart.storeSession(sid);
        return (MainActivity) AppStart.launch();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String card(Activity activity, int... ids) {
        StringBuilder texts = new StringBuilder();
        for (int id : ids) {
            // A space goes only between texts, so an empty field still leaves its separating
            // space.
            texts.append(texts.length() > 0 ? " " : "").append(text(activity, id));
        }
        return texts.toString();
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** What the user does on another phone: a call to the camera back end with that session. */
    private static void elsewhere(String sid, String call, String... params) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        // params come as name and value pairs, e.g. "deviceId", "C003", "add", "0" gives two form
        // fields.
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], params[i + 1]);
        }
        // The sid header picks the account the call acts on.
        Request request = new Request.Builder().url("https://api.camera-service.example/mobile/" + call + ".jtml")
                .header("sid", sid).post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // Only the HTTP status is checked, not the reply body.
            assertTrue(response.isSuccessful());
        }
    }
}
