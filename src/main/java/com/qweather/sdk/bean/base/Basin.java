package com.qweather.sdk.bean.base;

/** The ocean basin of a tropical storm; the request sends its name. */
public enum Basin {
    AL, EP, NP, SP, NI, SI
}
