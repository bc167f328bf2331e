/*
 * Holds current weather as one NowBaseBean with temp and text strings. It is the type that
 * OnResultWeatherNowListener receives, and now stays null until setNow is called.
 */
package com.qweather.sdk.bean.weather;

import com.qweather.sdk.bean.BaseBean;

public class WeatherNowBean extends BaseBean {
    private NowBaseBean now;

    public NowBaseBean getNow() { return now; }
    public void setNow(NowBaseBean now) { this.now = now; }

    public static class NowBaseBean {
        private String temp;
        private String text;

        public String getTemp() { return temp; }
        public void setTemp(String temp) { this.temp = temp; }
        public String getText() { return text; }
        public void setText(String text) { this.text = text; }
    }
}
