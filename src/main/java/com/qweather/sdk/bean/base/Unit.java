package com.qweather.sdk.bean.base;

/** The units of the values in a reply. */
public enum Unit {
    METRIC("m");

    private final String code;

    Unit(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
