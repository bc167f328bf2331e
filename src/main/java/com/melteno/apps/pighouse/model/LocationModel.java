/*
 * Pairs a place name with latitude and longitude stored as strings. All three values are set once
 * by the constructor and can only be read afterwards.
 */
package com.melteno.apps.pighouse.model;

/**
 * 地图上的一个位置（百度坐标）
 */
public class LocationModel {
    private String name;
    private String lat;
    private String lng;

    public LocationModel(String name, String lat, String lng) {
        this.name = name;
        this.lat = lat;
        this.lng = lng;
    }

    public String getName() {
        return name;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}
