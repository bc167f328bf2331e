package com.qweather.sdk.bean.base;

/** The status code on the first line of every reply. */
public enum Code {
    OK("200"), NO_DATA("204"), UNAUTHORIZED("401"), NOT_FOUND("404");

    private final String code;

    Code(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /** The constant for a reply's code, or null for a code not named here. */
    public static Code toEnum(String code) {
        for (Code value : values()) {
            if (value.code.equals(code)) {
                return value;
            }
        }
        return null;
    }
}
