package com.jaltatia.applibs.util;

public class TPBasicUtil {
    /** Monotonic time in microseconds. */
    public static long tpgetmicrosecond() {
        return System.nanoTime() / 1000;
    }

    /** Monotonic time in milliseconds. */
    public static long tpgettime() {
        return System.nanoTime() / 1000000;
    }
}
