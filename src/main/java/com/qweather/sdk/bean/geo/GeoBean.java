/*
 * Holds a location search result: a list of LocationBean entries, each with every Poi field from
 * GeoPoiBean plus fxLink, all kept as plain strings.
 */
package com.qweather.sdk.bean.geo;

import com.qweather.sdk.bean.BaseBean;

import java.util.List;

public class GeoBean extends BaseBean {
    private List<LocationBean> locationBean;

    public List<LocationBean> getLocationBean() { return locationBean; }
    public void setLocationBean(List<LocationBean> locationBean) { this.locationBean = locationBean; }

    public static class LocationBean extends GeoPoiBean.Poi {
        private String fxLink;

        public String getFxLink() { return fxLink; }
        public void setFxLink(String fxLink) { this.fxLink = fxLink; }
    }
}
