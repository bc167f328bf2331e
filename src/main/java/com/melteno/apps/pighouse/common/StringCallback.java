/*
 * Reads the whole response body as a string for onResponse; the Context passed to the constructor
 * is not kept.
 */
package com.melteno.apps.pighouse.common;

import android.content.Context;

import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

/**
 * 把回复的内容原样作为字符串交给 onResponse
 */
public abstract class StringCallback extends Callback<String> {

    public StringCallback(Context context) {
    }

    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        return response.body().string();
    }
}
