/*
 * Turns each HTTP body into a ResponseResult in the parse step. When the JSON does not map, it
 * throws, so the request ends in onError instead of onResponse. An application context is kept
 * rather than the caller's Activity, and the timeout broadcast is limited to this app's package.
 */
package com.melteno.apps.pighouse.common;

import android.content.Context;
import android.content.Intent;

import com.melteno.apps.pighouse.model.ResponseResult;
import com.melteno.apps.pighouse.utils.JsonTools;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Response;

/**
 * 解析服务器的 {status, msg, response} 回复。status 为 -1 表示 session 过期：发出 "Time_out" 广播（MainActivity 收到后回到登录页），
 * 回复照常交给 onResponse；无法解析的回复交给 onError
 */
public abstract class ResultCallback extends Callback<ResponseResult> {

    public static final String ACTION_TIME_OUT = "Time_out";
    public static final int STATUS_TIME_OUT = -1;

    private final Context context;

    public ResultCallback(Context context) {
        // A null context falls back to App's instance, so the broadcast below still has a context
        // to send from.
        this.context = context != null ? context.getApplicationContext() : App.getInstance();
    }

    @Override
    public ResponseResult parseNetworkResponse(Response response, int id) throws Exception {
        String body = response.body().string();
        ResponseResult result = JsonTools.json2BeanObject(body, ResponseResult.class);
        if (result == null) {
            throw new IOException("malformed reply: " + body);
        }
        if (result.getStatus() == STATUS_TIME_OUT) {
            // 在主线程发出：页面在 onPostResume 中才注册接收者
            App.getsGlobalBackHandler().post(new Runnable() {
                @Override
                public void run() {
                    context.sendBroadcast(new Intent(ACTION_TIME_OUT).setPackage(context.getPackageName()));
                }
            });
        }
        return result;
    }
}
