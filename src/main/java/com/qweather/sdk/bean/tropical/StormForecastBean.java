/*
 * Holds a storm forecast as a list of entries. Each entry is a StormPositionBean with an added
 * fxTime, and all position fields and their getters come from that parent.
 */
package com.qweather.sdk.bean.tropical;

import com.qweather.sdk.bean.BaseBean;

import java.util.List;

public class StormForecastBean extends BaseBean {
    private List<StormForecastBaseBean> forecastList;

    public List<StormForecastBaseBean> getForecastList() { return forecastList; }
    public void setForecastList(List<StormForecastBaseBean> forecastList) { this.forecastList = forecastList; }

    public static class StormForecastBaseBean extends StormPositionBean {
        private String fxTime;

        public String getFxTime() { return fxTime; }
        public void setFxTime(String fxTime) { this.fxTime = fxTime; }
    }
}
