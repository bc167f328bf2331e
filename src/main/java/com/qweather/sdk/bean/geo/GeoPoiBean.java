/*
 * Holds a point-of-interest search result as a list of Poi entries, each a set of string fields
 * with paired getters and setters. Poi is also the parent of GeoBean.LocationBean, so any field
 * added here also appears in location results.
 */
package com.qweather.sdk.bean.geo;

import com.qweather.sdk.bean.BaseBean;

import java.util.List;

public class GeoPoiBean extends BaseBean {
    /**
     * Null until setPoiList is called. The getter returns the stored list object itself, so
     * changes made through it show in this bean.
     */
    private List<Poi> poiList;

    public List<Poi> getPoiList() { return poiList; }
    public void setPoiList(List<Poi> poiList) { this.poiList = poiList; }

    /**
     * Every field is a String, including lat, lon, utcOffset, isDst and rank. Nothing is parsed or
     * checked, so callers must convert values themselves and expect null for any field that was
     * never set.
     */
    public static class Poi {
        private String name;
        private String id;
        private String lat;
        private String lon;
        private String adm2;
        private String adm1;
        private String country;
        private String tz;
        private String utcOffset;
        private String isDst;
        private String type;
        private String rank;

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getLat() { return lat; }
        public void setLat(String lat) { this.lat = lat; }
        public String getLon() { return lon; }
        public void setLon(String lon) { this.lon = lon; }
        public String getAdm2() { return adm2; }
        public void setAdm2(String adm2) { this.adm2 = adm2; }
        public String getAdm1() { return adm1; }
        public void setAdm1(String adm1) { this.adm1 = adm1; }
        public String getCountry() { return country; }
        public void setCountry(String country) { this.country = country; }
        public String getTz() { return tz; }
        public void setTz(String tz) { this.tz = tz; }
        public String getUtcOffset() { return utcOffset; }
        public void setUtcOffset(String utcOffset) { this.utcOffset = utcOffset; }
        public String getIsDst() { return isDst; }
        public void setIsDst(String isDst) { this.isDst = isDst; }
        public String getType() { return type; }
        public void setType(String type) { this.type = type; }
        public String getRank() { return rank; }
        public void setRank(String rank) { this.rank = rank; }
    }
}
