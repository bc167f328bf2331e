/*
 * Reply bean for current air quality that adds to BaseBean's code, basic and refer one NowBean of
 * overall readings and a list of per-station records.
 */
package com.qweather.sdk.bean.air;

import com.qweather.sdk.bean.BaseBean;

import java.util.List;

public class AirNowBean extends BaseBean {
    /**
     * The overall reading; its fields are the same ones every station record carries.
     */
    private NowBean now;
    /**
     * Despite the singular name this holds a list, one AirNowStationBean per station.
     */
    private List<AirNowStationBean> airNowStationBean;

    public NowBean getNow() { return now; }
    public void setNow(NowBean now) { this.now = now; }
    public List<AirNowStationBean> getAirNowStationBean() { return airNowStationBean; }
    public void setAirNowStationBean(List<AirNowStationBean> airNowStationBean) { this.airNowStationBean = airNowStationBean; }

    /**
     * Every reading is a String left unparsed, so numeric values such as aqi, pm10 or co must be
     * converted by the reader, and an absent one stays null rather than 0.
     */
    public static class NowBean {
        private String pubTime;
        private String aqi;
        private String level;
        private String category;
        private String primary;
        private String pm10;
        private String pm2p5;
        private String no2;
        private String so2;
        private String co;
        private String o3;

        public String getPubTime() { return pubTime; }
        public void setPubTime(String pubTime) { this.pubTime = pubTime; }
        public String getAqi() { return aqi; }
        public void setAqi(String aqi) { this.aqi = aqi; }
        public String getLevel() { return level; }
        public void setLevel(String level) { this.level = level; }
        public String getCategory() { return category; }
        public void setCategory(String category) { this.category = category; }
        public String getPrimary() { return primary; }
        public void setPrimary(String primary) { this.primary = primary; }
        public String getPm10() { return pm10; }
        public void setPm10(String pm10) { this.pm10 = pm10; }
        public String getPm2p5() { return pm2p5; }
        public void setPm2p5(String pm2p5) { this.pm2p5 = pm2p5; }
        public String getNo2() { return no2; }
        public void setNo2(String no2) { this.no2 = no2; }
        public String getSo2() { return so2; }
        public void setSo2(String so2) { this.so2 = so2; }
        public String getCo() { return co; }
        public void setCo(String co) { this.co = co; }
        public String getO3() { return o3; }
        public void setO3(String o3) { this.o3 = o3; }
    }

    /**
     * Extending NowBean gives each station the publish time, aqi, level, category, primary and the
     * six readings pm10, pm2p5, no2, so2, co and o3, plus its own name and id, and lets a station
     * be passed wherever a NowBean is expected.
     */
    public static class AirNowStationBean extends NowBean {
        private String name;
        private String id;

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
    }
}
