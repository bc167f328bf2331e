/*
 * Pairs a city and a date string with one current-weather record, all three set once through the
 * constructor.
 */
package com.melteno.apps.pighouse.model;

import com.qweather.sdk.bean.weather.WeatherNowBean;

/**
 * 缓存的某城市某日的实时天气
 */
public class WeatherNowDateBean {
    private String city;
    private String date;
    private WeatherNowBean.NowBaseBean weather;

    public WeatherNowDateBean(String city, String date, WeatherNowBean.NowBaseBean weather) {
        this.city = city;
        this.date = date;
        this.weather = weather;
    }
}
