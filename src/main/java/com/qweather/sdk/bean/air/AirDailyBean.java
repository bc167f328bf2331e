/*
 * Reply bean for daily air-quality data that inherits code, basic and refer from BaseBean and adds
 * a list of DailyBean records, each with its own date, aqi, level, category and primary.
 */
package com.qweather.sdk.bean.air;

import com.qweather.sdk.bean.BaseBean;

import java.util.List;

public class AirDailyBean extends BaseBean {
    private List<DailyBean> airDaily;

    public List<DailyBean> getAirDaily() { return airDaily; }
    public void setAirDaily(List<DailyBean> airDaily) { this.airDaily = airDaily; }

    /**
     * Every value, aqi included, is kept as a String, so a reader must parse numbers itself and a
     * missing value stays null rather than becoming 0.
     */
    public static class DailyBean {
        private String fxDate;
        private String aqi;
        private String level;
        private String category;
        private String primary;

        public String getFxDate() { return fxDate; }
        public void setFxDate(String fxDate) { this.fxDate = fxDate; }
        public String getAqi() { return aqi; }
        public void setAqi(String aqi) { this.aqi = aqi; }
        public String getLevel() { return level; }
        public void setLevel(String level) { this.level = level; }
        public String getCategory() { return category; }
        public void setCategory(String category) { this.category = category; }
        public String getPrimary() { return primary; }
        public void setPrimary(String primary) { this.primary = primary; }
    }
}
