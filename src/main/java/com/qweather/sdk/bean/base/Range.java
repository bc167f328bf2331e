package com.qweather.sdk.bean.base;

/** The countries a city search covers. */
public enum Range {
    WORLD("world"), CN("cn");

    private final String code;

    Range(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
