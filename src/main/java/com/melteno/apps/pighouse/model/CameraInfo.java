/*
 * Holds one camera record: its ids, name, a location made of province, city, distanct, street and
 * string coordinates, and a files string, type, add and createTime. Every field has a getter, and
 * add is the only one with a setter, so it is the only value callers can change after the object
 * is filled in. Because the class implements Serializable, a whole instance can be placed in a
 * Bundle or Intent extra.
 */
package com.melteno.apps.pighouse.model;

import java.io.Serializable;

/**
 * 摄像头信息
 */
public class CameraInfo implements Serializable {
    private String id;
    private String userId;
    private String name;
    private String province;
    private String city;
    private String distanct;
    private String street;
    /**
     * The coordinates are kept as strings, so callers have to parse them before doing any
     * arithmetic.
     */
    private String longitude;
    private String latitude;
    private String files;
    private int type;
    private int add;
    private long createTime;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistanct() {
        return distanct;
    }

    public String getStreet() {
        return street;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getFiles() {
        return files;
    }

    public int getType() {
        return type;
    }

    public int getAdd() {
        return add;
    }

    /**
     * Changes only this object, so anyone holding the same instance, such as a list in
     * CameraUpdaeEvent, sees the new value.
     */
    public void setAdd(int add) {
        this.add = add;
    }

    public long getCreateTime() {
        return createTime;
    }
}
