package com.qweather.sdk.bean.base;

/** The language of the names and texts in a reply. */
public enum Lang {
    ZH_HANS("zh");

    private final String code;

    Lang(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
