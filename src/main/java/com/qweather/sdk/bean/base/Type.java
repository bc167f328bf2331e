package com.qweather.sdk.bean.base;

/** The kind of point of interest: scenic spot, currents station or tide station. */
public enum Type {
    SCENIC("scenic"), CSTA("CSTA"), TSTA("TSTA");

    private final String code;

    Type(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
