/*
 * Declares the position fields shared by storm forecasts and tracks. The class is abstract, so it
 * is used only through subclasses such as StormForecastBean.StormForecastBaseBean and the two
 * position classes in StormTrackBean.
 */
package com.qweather.sdk.bean.tropical;

/** A storm's place, kind, strength and motion at one time. */
public abstract class StormPositionBean {
    /**
     * All eight fields are strings with plain getters and setters. lat, lon, pressure and the
     * speeds are not parsed, and moveDir and move360 are stored separately, with nothing keeping
     * them consistent.
     */
    private String lat;
    private String lon;
    private String type;
    private String pressure;
    private String windSpeed;
    private String moveSpeed;
    private String moveDir;
    private String move360;

    public String getLat() { return lat; }
    public void setLat(String lat) { this.lat = lat; }
    public String getLon() { return lon; }
    public void setLon(String lon) { this.lon = lon; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getPressure() { return pressure; }
    public void setPressure(String pressure) { this.pressure = pressure; }
    public String getWindSpeed() { return windSpeed; }
    public void setWindSpeed(String windSpeed) { this.windSpeed = windSpeed; }
    public String getMoveSpeed() { return moveSpeed; }
    public void setMoveSpeed(String moveSpeed) { this.moveSpeed = moveSpeed; }
    public String getMoveDir() { return moveDir; }
    public void setMoveDir(String moveDir) { this.moveDir = moveDir; }
    public String getMove360() { return move360; }
    public void setMove360(String move360) { this.move360 = move360; }
}
