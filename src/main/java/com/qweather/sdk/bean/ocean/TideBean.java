/*
 * Holds tide data as a tideTable list and a tideHourlyList list. TideTableBase extends
 * TideHourlyBase, so a table entry is an hourly entry with an added type string, and a
 * List<TideHourlyBase> can hold both kinds.
 */
package com.qweather.sdk.bean.ocean;

import com.qweather.sdk.bean.BaseBean;

import java.util.List;

public class TideBean extends BaseBean {
    private List<TideTableBase> tideTable;
    private List<TideHourlyBase> tideHourlyList;

    public List<TideTableBase> getTideTable() { return tideTable; }
    public void setTideTable(List<TideTableBase> tideTable) { this.tideTable = tideTable; }
    public List<TideHourlyBase> getTideHourlyList() { return tideHourlyList; }
    public void setTideHourlyList(List<TideHourlyBase> tideHourlyList) { this.tideHourlyList = tideHourlyList; }

    public static class TideHourlyBase {
        private String fxTime;
        private String height;

        public String getFxTime() { return fxTime; }
        public void setFxTime(String fxTime) { this.fxTime = fxTime; }
        public String getHeight() { return height; }
        public void setHeight(String height) { this.height = height; }
    }

    /**
     * Adds only type; fxTime and height come from TideHourlyBase.
     */
    public static class TideTableBase extends TideHourlyBase {
        private String type;

        public String getType() { return type; }
        public void setType(String type) { this.type = type; }
    }
}
