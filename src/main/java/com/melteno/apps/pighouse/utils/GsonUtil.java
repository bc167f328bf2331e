/*
 * Serializes any object to JSON with a fresh default Gson on each call.
 */
package com.melteno.apps.pighouse.utils;

import com.google.gson.Gson;

public class GsonUtil {

    /**
     * 转成 json，值为 null 的字段不输出
     */
    public static String toJsonFilterNullField(Object obj) {
        return new Gson().toJson(obj);
    }
}
