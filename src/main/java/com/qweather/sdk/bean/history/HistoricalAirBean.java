/*
 * Holds past hourly air quality as a list of AirHourlyBean, which adds nothing to
 * AirNowBean.NowBean, so each hour has exactly the fields of a current reading.
 */
package com.qweather.sdk.bean.history;

import com.qweather.sdk.bean.BaseBean;
import com.qweather.sdk.bean.air.AirNowBean;

import java.util.List;

public class HistoricalAirBean extends BaseBean {
    private List<AirHourlyBean> airHourlyBeans;

    public List<AirHourlyBean> getAirHourlyBeans() { return airHourlyBeans; }
    public void setAirHourlyBeans(List<AirHourlyBean> airHourlyBeans) { this.airHourlyBeans = airHourlyBeans; }

    public static class AirHourlyBean extends AirNowBean.NowBean {}
}
