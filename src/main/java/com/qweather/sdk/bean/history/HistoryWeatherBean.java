/*
 * Holds one past day's weather: a single DailyBean with the day's figures and a list of HourlyBean
 * entries. The two nested classes share no parent, and precip, humidity and pressure appear in
 * both, so each must be read separately. All values are strings, with null for any that was not
 * set.
 */
package com.qweather.sdk.bean.history;

import com.qweather.sdk.bean.BaseBean;

import java.util.List;

public class HistoryWeatherBean extends BaseBean {
    /**
     * One object, not a list, so a bean carries the daily figures of one day only, while
     * hourlyBeans holds many entries.
     */
    private DailyBean dailyBean;
    /**
     * Null until set. The setter stores the list it is given, so the caller's later changes to
     * that list show here.
     */
    private List<HourlyBean> hourlyBeans;

    public DailyBean getDailyBean() { return dailyBean; }
    public void setDailyBean(DailyBean dailyBean) { this.dailyBean = dailyBean; }
    public List<HourlyBean> getHourlyBeans() { return hourlyBeans; }
    public void setHourlyBeans(List<HourlyBean> hourlyBeans) { this.hourlyBeans = hourlyBeans; }

    /**
     * date is the only time field here, where HourlyBean uses time. tempMax and tempMin are two
     * bounds, while HourlyBean keeps a single temp per entry.
     */
    public static class DailyBean {
        private String date;
        private String sunrise;
        private String sunset;
        private String moonRise;
        private String moonSet;
        private String moonPhase;
        private String tempMax;
        private String tempMin;
        /**
         * These are strings like the rest, so numeric work needs parsing first. A value that is
         * not a number makes Double.parseDouble throw NumberFormatException.
         */
        private String humidity;
        private String precip;
        private String pressure;

        public String getDate() { return date; }
        public void setDate(String date) { this.date = date; }
        public String getSunrise() { return sunrise; }
        public void setSunrise(String sunrise) { this.sunrise = sunrise; }
        public String getSunset() { return sunset; }
        public void setSunset(String sunset) { this.sunset = sunset; }
        public String getMoonRise() { return moonRise; }
        public void setMoonRise(String moonRise) { this.moonRise = moonRise; }
        public String getMoonSet() { return moonSet; }
        public void setMoonSet(String moonSet) { this.moonSet = moonSet; }
        public String getMoonPhase() { return moonPhase; }
        public void setMoonPhase(String moonPhase) { this.moonPhase = moonPhase; }
        public String getTempMax() { return tempMax; }
        public void setTempMax(String tempMax) { this.tempMax = tempMax; }
        public String getTempMin() { return tempMin; }
        public void setTempMin(String tempMin) { this.tempMin = tempMin; }
        public String getHumidity() { return humidity; }
        public void setHumidity(String humidity) { this.humidity = humidity; }
        public String getPrecip() { return precip; }
        public void setPrecip(String precip) { this.precip = precip; }
        public String getPressure() { return pressure; }
        public void setPressure(String pressure) { this.pressure = pressure; }
    }

    /**
     * One instance per item of hourlyBeans. temp is a single reading, and wind is kept in four
     * separate fields: wind360, windDir, windScale and windSpeed.
     */
    public static class HourlyBean {
        private String time;
        private String temp;
        private String icon;
        private String text;
        private String precip;
        /**
         * wind360 and windDir are two independent strings with nothing tying one to the other, so
         * code that sets one should set the other to match.
         */
        private String wind360;
        private String windDir;
        private String windScale;
        private String windSpeed;
        private String humidity;
        private String pressure;

        public String getTime() { return time; }
        public void setTime(String time) { this.time = time; }
        public String getTemp() { return temp; }
        public void setTemp(String temp) { this.temp = temp; }
        public String getIcon() { return icon; }
        public void setIcon(String icon) { this.icon = icon; }
        public String getText() { return text; }
        public void setText(String text) { this.text = text; }
        public String getPrecip() { return precip; }
        public void setPrecip(String precip) { this.precip = precip; }
        public String getWind360() { return wind360; }
        public void setWind360(String wind360) { this.wind360 = wind360; }
        public String getWindDir() { return windDir; }
        public void setWindDir(String windDir) { this.windDir = windDir; }
        public String getWindScale() { return windScale; }
        public void setWindScale(String windScale) { this.windScale = windScale; }
        public String getWindSpeed() { return windSpeed; }
        public void setWindSpeed(String windSpeed) { this.windSpeed = windSpeed; }
        public String getHumidity() { return humidity; }
        public void setHumidity(String humidity) { this.humidity = humidity; }
        public String getPressure() { return pressure; }
        public void setPressure(String pressure) { this.pressure = pressure; }
    }
}
