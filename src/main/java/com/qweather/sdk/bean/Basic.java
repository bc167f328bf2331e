/*
 * Mutable holder for a reply's update time and link, both kept as strings exactly as
 * WeatherRequest.read takes them from the B line.
 */
package com.qweather.sdk.bean;

public class Basic {
    private String updateTime;
    private String fxLink;

    public String getUpdateTime() { return updateTime; }
    public void setUpdateTime(String updateTime) { this.updateTime = updateTime; }
    public String getFxLink() { return fxLink; }
    public void setFxLink(String fxLink) { this.fxLink = fxLink; }
}
