/*
 * Holds a list of storms. Each StormBean gives id, name, basin, year and active as strings.
 */
package com.qweather.sdk.bean.tropical;

import com.qweather.sdk.bean.BaseBean;

import java.util.List;

public class StormListBean extends BaseBean {
    private List<StormBean> stormList;

    public List<StormBean> getStormList() { return stormList; }
    public void setStormList(List<StormBean> stormList) { this.stormList = stormList; }

    public static class StormBean {
        private String id;
        private String name;
        /**
         * Kept as a String, not the Basin enum, and nothing here converts or checks it.
         * Basin.valueOf on a value that no constant matches would throw IllegalArgumentException.
         */
        private String basin;
        private String year;
        /**
         * Also a string, so a test on it is a string comparison, not a boolean check.
         */
        private String active;

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getBasin() { return basin; }
        public void setBasin(String basin) { this.basin = basin; }
        public String getYear() { return year; }
        public void setYear(String year) { this.year = year; }
        public String getActive() { return active; }
        public void setActive(String active) { this.active = active; }
    }
}
