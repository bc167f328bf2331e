/*
 * Holds one user's profile: name and address have setters, while id, avator, vip, vipexpire and
 * newApply have only getters, so within this class they keep their null or 0 defaults.
 */
package com.melteno.apps.pighouse.model;

/**
 * 用户信息
 */
public class UserBean {
    private String id;
    private String name;
    private String address;
    private String avator;
    private int vip;
    private long vipexpire;
    private int newApply;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAvator() {
        return avator;
    }

    public int getVip() {
        return vip;
    }

    public long getVipexpire() {
        return vipexpire;
    }

    public int getNewApply() {
        return newApply;
    }
}
