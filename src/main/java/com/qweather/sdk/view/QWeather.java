/*
 * Declares one listener interface per reply type, each with onError and an onSuccess that takes
 * that type, plus two static calls that fetch weather. Each call builds a new WeatherRequest from
 * the given Context and passes it the location, Lang.ZH_HANS and the listener, so the language
 * cannot be chosen by the caller.
 */
package com.qweather.sdk.view;

import android.content.Context;

import com.qweather.sdk.air.WeatherRequest;
import com.qweather.sdk.bean.air.AirDailyBean;
import com.qweather.sdk.bean.air.AirNowBean;
import com.qweather.sdk.bean.base.Lang;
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

/** The listeners of the SDK's requests, and the weather calls that the app makes. */
public class QWeather {

    /**
     * All thirteen listeners have the same shape: onError takes any Throwable, and only the
     * parameter type of onSuccess differs.
     */
    public interface OnResultAirNowListener {
        void onError(Throwable e);

        void onSuccess(AirNowBean airNowBean);
    }

    public interface OnResultAirDailyListener {
        void onError(Throwable e);

        void onSuccess(AirDailyBean airDailyBean);
    }

    public interface OnResultWeatherHistoricalBeanListener {
        void onError(Throwable e);

        void onSuccess(HistoryWeatherBean historyWeatherBean);
    }

    public interface OnResultAirHistoricalBeanListener {
        void onError(Throwable e);

        void onSuccess(HistoricalAirBean historicalAirBean);
    }

    /**
     * Its onSuccess gets a GeoBean, whose entries are Poi fields plus fxLink; the GeoPoi listener
     * below gets plain Poi entries.
     */
    public interface OnResultGeoListener {
        void onError(Throwable e);

        void onSuccess(GeoBean geoBean);
    }

    public interface OnResultGeoPoiListener {
        void onError(Throwable e);

        void onSuccess(GeoPoiBean geoPoiBean);
    }

    public interface OnResultOceanTideListener {
        void onError(Throwable e);

        void onSuccess(TideBean tideBean);
    }

    public interface OnResultOceanCurrentsListener {
        void onError(Throwable e);

        void onSuccess(CurrentsBean currentsBean);
    }

    public interface OnResultTropicalStormListListener {
        void onError(Throwable e);

        void onSuccess(StormListBean stormListBean);
    }

    public interface OnResultTropicalStormTrackListener {
        void onError(Throwable e);

        void onSuccess(StormTrackBean stormTrackBean);
    }

    public interface OnResultTropicalStormForecastListener {
        void onError(Throwable e);

        void onSuccess(StormForecastBean stormForecastBean);
    }

    public interface OnResultWeatherDailyListener {
        void onError(Throwable e);

        void onSuccess(WeatherDailyBean weatherDailyBean);
    }

    public interface OnResultWeatherNowListener {
        void onError(Throwable e);

        void onSuccess(WeatherNowBean weatherNowBean);
    }

    /**
     * Creates a new WeatherRequest on each call, so this class keeps no state between calls. The
     * reply reaches the listener as a WeatherDailyBean.
     */
    public static void getWeather3D(Context context, String location, OnResultWeatherDailyListener listener) {
        new WeatherRequest(context).getWeather3D(location, Lang.ZH_HANS, listener);
    }

    /**
     * Follows the same pattern as getWeather3D, but for current weather; the listener gets a
     * WeatherNowBean.
     */
    public static void getWeatherNow(Context context, String location, OnResultWeatherNowListener listener) {
        new WeatherRequest(context).getWeatherNow(location, Lang.ZH_HANS, listener);
    }
}
