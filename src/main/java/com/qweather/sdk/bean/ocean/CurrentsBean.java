/*
 * Holds currents data in two lists: tableList entries carry a speedMax, and hourlyList entries
 * carry a speed. Both entry classes have fxTime and dir360 but share no parent type, so code
 * handling both lists needs a branch for each.
 */
package com.qweather.sdk.bean.ocean;

import com.qweather.sdk.bean.BaseBean;

import java.util.List;

public class CurrentsBean extends BaseBean {
    private List<CurrentsTableBase> tableList;
    private List<CurrentsHourlyBase> hourlyList;

    public List<CurrentsTableBase> getTableList() { return tableList; }
    public void setTableList(List<CurrentsTableBase> tableList) { this.tableList = tableList; }
    public List<CurrentsHourlyBase> getHourlyList() { return hourlyList; }
    public void setHourlyList(List<CurrentsHourlyBase> hourlyList) { this.hourlyList = hourlyList; }

    /**
     * Differs from CurrentsHourlyBase only in having speedMax where that class has speed. All
     * three fields are strings.
     */
    public static class CurrentsTableBase {
        private String fxTime;
        private String speedMax;
        private String dir360;

        public String getFxTime() { return fxTime; }
        public void setFxTime(String fxTime) { this.fxTime = fxTime; }
        public String getSpeedMax() { return speedMax; }
        public void setSpeedMax(String speedMax) { this.speedMax = speedMax; }
        public String getDir360() { return dir360; }
        public void setDir360(String dir360) { this.dir360 = dir360; }
    }

    public static class CurrentsHourlyBase {
        private String fxTime;
        private String speed;
        private String dir360;

        public String getFxTime() { return fxTime; }
        public void setFxTime(String fxTime) { this.fxTime = fxTime; }
        public String getSpeed() { return speed; }
        public void setSpeed(String speed) { this.speed = speed; }
        public String getDir360() { return dir360; }
        public void setDir360(String dir360) { this.dir360 = dir360; }
    }
}
