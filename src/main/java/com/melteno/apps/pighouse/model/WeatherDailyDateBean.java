/*
 * Pairs a city and a date string with a list of daily forecast records. The list reference is
 * stored as given and returned as is, so later changes to the caller's list show through
 * getWeather.
 */
package com.melteno.apps.pighouse.model;

import com.qweather.sdk.bean.weather.WeatherDailyBean;

import java.util.List;

/**
 * 缓存的某城市某日的3天天气
 */
public class WeatherDailyDateBean {
    private String city;
    private String date;
    private List<WeatherDailyBean.DailyBean> weather;

    public WeatherDailyDateBean(String city, String date, List<WeatherDailyBean.DailyBean> weather) {
        this.city = city;
        this.date = date;
        this.weather = weather;
    }

    public String getCity() {
        return city;
    }

    public String getDate() {
        return date;
    }

    public List<WeatherDailyBean.DailyBean> getWeather() {
        return weather;
    }
}
