/*
 * Exercises the QWeather SDK's request classes against WeatherStub, with one test per group of
 * calls. setUp starts WeatherStub and sets a key before every test. Each test sends all its
 * requests first, each with its own Result listener, and reads them only afterwards, so replies
 * can land in any order without mixing. When read, a Result runs the paused main looper until a
 * reply lands or ten seconds pass. The checks compare parsed bean fields with the served data, and
 * one test covers the error path for an unknown location.
 */
package com.qweather.sdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.qweather.sdk.air.AirRequest;
import com.qweather.sdk.air.GeoApi;
import com.qweather.sdk.air.HistoryRequest;
import com.qweather.sdk.air.OceanRequest;
import com.qweather.sdk.air.TropicalStormLoader;
import com.qweather.sdk.bean.air.AirDailyBean;
import com.qweather.sdk.bean.air.AirNowBean;
import com.qweather.sdk.bean.base.Basin;
import com.qweather.sdk.bean.base.Code;
import com.qweather.sdk.bean.base.Lang;
import com.qweather.sdk.bean.base.Range;
import com.qweather.sdk.bean.base.Type;
import com.qweather.sdk.bean.base.Unit;
import com.qweather.sdk.bean.geo.GeoBean;
import com.qweather.sdk.bean.geo.GeoPoiBean;
import com.qweather.sdk.bean.history.HistoricalAirBean;
import com.qweather.sdk.bean.history.HistoryWeatherBean;
import com.qweather.sdk.bean.ocean.CurrentsBean;
import com.qweather.sdk.bean.ocean.TideBean;
import com.qweather.sdk.bean.tropical.StormForecastBean;
import com.qweather.sdk.bean.tropical.StormListBean;
import com.qweather.sdk.bean.tropical.StormTrackBean;
import com.qweather.sdk.bean.weather.WeatherDailyBean;
import com.qweather.sdk.bean.weather.WeatherNowBean;
import com.qweather.sdk.view.HeConfig;
import com.qweather.sdk.view.QWeather;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import stub.server.WeatherStub;

/** Each group of the SDK's calls against the weather stub, whose data is stubs/server/weather.csv. */
@RunWith(RobolectricTestRunner.class)
public class QWeatherTest {
    /**
     * This is the Robolectric application, and each request class and QWeather call takes it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        WeatherStub.start();
        // The SDK is given a key in every test before any request is built.
        HeConfig.init("test-key");
    }

    @Test
    public void airNowAndDaily() {
        Result now = new Result();
        Result three = new Result();
        Result five = new Result();
        new AirRequest(context).getAirNow("101010100", Lang.ZH_HANS, now);
        new AirRequest(context).getAirDaily("101010100", Lang.ZH_HANS, 3, three);
        // The count argument sets how many days come back: three and five here, checked by the
        // size of three and by index 4 of five.
        new AirRequest(context).getAirForecast("101010100", Lang.ZH_HANS, 5, five);

        // success waits for the reply and throws an AssertionError if the listener got an error
        // instead.
        AirNowBean air = now.success();
        assertEquals("45", air.getNow().getAqi());
        assertEquals("55", air.getNow().getO3());
        assertEquals("万寿西宫", air.getAirNowStationBean().get(0).getName());
        assertEquals("60", air.getAirNowStationBean().get(1).getO3());
        assertEquals("https://www.qweather.com/weather/beijing-101010100.html", air.getBasic().getFxLink());
        assertEquals(Arrays.asList("QWeather"), air.getRefer().getSourcesList());
        AirDailyBean threeDays = three.success();
        assertEquals(3, threeDays.getAirDaily().size());
        assertEquals("轻度污染", threeDays.getAirDaily().get(2).getCategory());
        // Index 4 is the fifth and last day of the five-day request.
        assertEquals("2026-12-15", five.<AirDailyBean>success().getAirDaily().get(4).getFxDate());
    }

    @Test
    public void historicalWeatherAndAir() {
        Result weather = new Result();
        Result air = new Result();
        // The date is passed as yyyyMMdd, with no separators.
        new HistoryRequest(context).getHistoricalWeather("101010100", "20261205", Lang.ZH_HANS, Unit.METRIC, weather);
        new HistoryRequest(context).getHistoricalAir("101010100", "20261205", Lang.ZH_HANS, Unit.METRIC, air);

        HistoryWeatherBean history = weather.success();
        assertEquals("-7", history.getDailyBean().getTempMin());
        assertEquals("1025", history.getDailyBean().getPressure());
        assertEquals("西北风", history.getHourlyBeans().get(1).getWindDir());
        assertEquals("1024", history.getHourlyBeans().get(1).getPressure());
        HistoricalAirBean historicalAir = air.success();
        assertEquals(2, historicalAir.getAirHourlyBeans().size());
        assertEquals("45", historicalAir.getAirHourlyBeans().get(0).getPm2p5());
    }

    @Test
    public void geoCitiesAndPois() {
        Result lookup = new Result();
        Result top = new Result();
        Result poi = new Result();
        Result range = new Result();
        GeoApi geo = new GeoApi(context);
        geo.lookupCity("青岛", null, Range.CN, 10, Lang.ZH_HANS, lookup);
        // This top-city request is answered with exactly two cities, as checked below.
        geo.topCity("2", Range.CN, Lang.ZH_HANS, top);
        geo.lookupPoi("故宫", "101010100", Type.SCENIC, 5, Lang.ZH_HANS, poi);
        geo.lookupPoiInRange("116.407,39.883", 5, 10, Type.SCENIC, Lang.ZH_HANS, range);

        GeoBean.LocationBean qingdao = lookup.<GeoBean>success().getLocationBean().get(0);
        assertEquals("101120201", qingdao.getId());
        assertEquals("山东省", qingdao.getAdm1());
        assertEquals("https://www.qweather.com/weather/qingdao-101120201.html", qingdao.getFxLink());
        GeoBean topCities = top.success();
        assertEquals("北京", topCities.getLocationBean().get(0).getName());
        assertEquals("上海", topCities.getLocationBean().get(1).getName());
        assertEquals(2, topCities.getLocationBean().size());
        GeoPoiBean.Poi palace = poi.<GeoPoiBean>success().getPoiList().get(0);
        assertEquals("10101010012A", palace.getId());
        assertEquals("scenic", palace.getType());
        GeoPoiBean near = range.success();
        // The range search lists 天坛 ahead of 故宫, so the order of the reply is part of what is
        // checked.
        assertEquals("天坛", near.getPoiList().get(0).getName());
        assertEquals("故宫", near.getPoiList().get(1).getName());
    }

    @Test
    public void tideAndCurrents() {
        Result tide = new Result();
        Result currents = new Result();
        new OceanRequest(context).getOceanTide("P2951", "20261211", tide);
        new OceanRequest(context).getOceanCurrents("P66981", "20261211", currents);

        TideBean tides = tide.success();
        assertEquals("3.82", tides.getTideTable().get(0).getHeight());
        assertEquals("L", tides.getTideTable().get(1).getType());
        assertEquals("3.10", tides.getTideHourlyList().get(1).getHeight());
        CurrentsBean current = currents.success();
        assertEquals("225", current.getTableList().get(1).getDir360());
        assertEquals("42", current.getHourlyList().get(0).getSpeed());
    }

    @Test
    public void stormListTrackAndForecast() {
        Result list = new Result();
        Result track = new Result();
        Result forecast = new Result();
        Result quietYear = new Result();
        TropicalStormLoader storms = new TropicalStormLoader(context);
        storms.fetchStormList("2026", Basin.NP, list);
        storms.fetchStormTrack("NP_2621", track);
        storms.fetchStormForecast("NP_2621", forecast);
        // A year with no storms must give a successful, empty list, not an error.
        storms.fetchStormList("2025", Basin.NP, quietYear);

        StormListBean.StormBean storm = list.<StormListBean>success().getStormList().get(0);
        assertEquals("蔷薇", storm.getName());
        assertEquals("1", storm.getActive());
        StormTrackBean stormTrack = track.success();
        assertEquals("1", stormTrack.getIsActive());
        assertEquals("2026-12-10T14:00+08:00", stormTrack.getNow().getPubTime());
        assertEquals("985", stormTrack.getNow().getPressure());
        assertEquals("60", stormTrack.getTrackList().get(1).getWindRadius50().getNeRadius());
        // The first track point's WindRadius50 has no NE value, so the getter gives null rather
        // than an empty string.
        assertNull(stormTrack.getTrackList().get(0).getWindRadius50().getNeRadius());
        StormForecastBean stormForecast = forecast.success();
        assertEquals("TY", stormForecast.getForecastList().get(0).getType());
        assertEquals("290", stormForecast.getForecastList().get(1).getMove360());
        assertEquals(0, quietYear.<StormListBean>success().getStormList().size());
    }

    @Test
    public void weather3DayAndNow() {
        Result daily = new Result();
        Result now = new Result();
        // getWeather3D is given a coordinate pair and getWeatherNow a location id, and both forms
        // are served.
        QWeather.getWeather3D(context, "116.41,39.92", daily);
        QWeather.getWeatherNow(context, "101020100", now);

        WeatherDailyBean forecast = daily.success();
        // The reply carries its own status code, "200" on success.
        assertEquals("200", forecast.getCode().getCode());
        assertEquals(3, forecast.getDaily().size());
        assertEquals("2026-12-11", forecast.getDaily().get(0).getFxDate());
        assertEquals("-7", forecast.getDaily().get(0).getTempMin());
        assertEquals("小雪", forecast.getDaily().get(2).getTextDay());
        WeatherNowBean weatherNow = now.success();
        assertEquals("9", weatherNow.getNow().getTemp());
        assertEquals("多云", weatherNow.getNow().getText());
    }

    @Test
    public void unknownLocationReachesOnErrorWithItsCode() {
        Result now = new Result();
        // This id is absent from WeatherStub's data.
        QWeather.getWeatherNow(context, "101999999", now);

        Throwable error = now.error();
        // The message doubles as the assertion text, so a mismatch prints the whole error message.
        assertTrue(error.getMessage(), error.getMessage().endsWith(Code.NOT_FOUND.toString()));
    }

    /** What one request hands its listener; the replies arrive on the main looper. */
    private static class Result implements QWeather.OnResultAirNowListener, QWeather.OnResultAirDailyListener,
            QWeather.OnResultWeatherHistoricalBeanListener, QWeather.OnResultAirHistoricalBeanListener,
            QWeather.OnResultGeoListener, QWeather.OnResultGeoPoiListener, QWeather.OnResultOceanTideListener,
            QWeather.OnResultOceanCurrentsListener, QWeather.OnResultTropicalStormListListener,
            QWeather.OnResultTropicalStormTrackListener, QWeather.OnResultTropicalStormForecastListener,
            QWeather.OnResultWeatherDailyListener, QWeather.OnResultWeatherNowListener {
        /**
         * Holds the bean or Throwable that was handed in; null means nothing has arrived yet,
         * which is what await waits on.
         */
        private Object value;

        /**
         * All the listener interfaces share this one onError, so an error from any request lands
         * in value the same way.
         */
        @Override public void onError(Throwable e) { value = e; }
        @Override public void onSuccess(AirNowBean bean) { value = bean; }
        @Override public void onSuccess(AirDailyBean bean) { value = bean; }
        @Override public void onSuccess(HistoryWeatherBean bean) { value = bean; }
        @Override public void onSuccess(HistoricalAirBean bean) { value = bean; }
        @Override public void onSuccess(GeoBean bean) { value = bean; }
        @Override public void onSuccess(GeoPoiBean bean) { value = bean; }
        @Override public void onSuccess(TideBean bean) { value = bean; }
        @Override public void onSuccess(CurrentsBean bean) { value = bean; }
        @Override public void onSuccess(StormListBean bean) { value = bean; }
        @Override public void onSuccess(StormTrackBean bean) { value = bean; }
        @Override public void onSuccess(StormForecastBean bean) { value = bean; }
        @Override public void onSuccess(WeatherDailyBean bean) { value = bean; }
        @Override public void onSuccess(WeatherNowBean bean) { value = bean; }

        @SuppressWarnings("unchecked")
        <T> T success() {
            // The Throwable is kept as the cause, so the failure reported through the SDK appears
            // in the test's stack trace.
            if (await() instanceof Throwable) {
                throw new AssertionError((Throwable) value);
            }
            // This is an unchecked cast to the type the caller names, as in
            // lookup.<GeoBean>success(). A wrong type fails with ClassCastException where the
            // result is used, and a timeout returns null.
            return (T) value;
        }

        Throwable error() {
            // The message is built first, by a first await, so it names whatever arrived, such as
            // a bean. If nothing came, each of the two awaits waits its full ten seconds.
            assertTrue("no error: " + await(), await() instanceof Throwable);
            return (Throwable) value;
        }

        private Object await() {
            long end = System.currentTimeMillis() + 10_000;
            // Loops until a listener fires or ten seconds pass, and returns null on timeout.
            while (value == null && System.currentTimeMillis() < end) {
                // idle runs the tasks queued on Robolectric's paused main looper, where the
                // replies are posted; yield gives other threads a turn between checks.
                shadowOf(getMainLooper()).idle();
                Thread.yield();
            }
            return value;
        }
    }
}
