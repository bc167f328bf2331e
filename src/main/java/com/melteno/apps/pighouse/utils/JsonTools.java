/*
 * Converts between JSON and beans or typed lists through one Gson instance shared by all calls.
 */
package com.melteno.apps.pighouse.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * json 与对象的转换，解析失败时返回 null
 */
public class JsonTools {

    private static final Gson gson = new Gson();

    public static <T> T json2BeanObject(String json, Class<T> clazz) {
        try {
            // A null or empty json string makes Gson return null here rather than throw.
            return gson.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static <T> List<T> jsonToList(String json, Class<T> clazz) {
        try {
            // getParameterized builds List<clazz> at runtime, so elements come back as clazz
            // objects rather than the maps a raw List.class would give.
            return gson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String bean2Json(Object bean) {
        return gson.toJson(bean);
    }
}
