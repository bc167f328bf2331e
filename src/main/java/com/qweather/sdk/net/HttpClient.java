/*
 * Builds a query URL from a base and a parameter map and queues it on one shared OkHttpClient. It
 * then reports, on the main thread, either a one-item list holding the body text or the error.
 */
package com.qweather.sdk.net;

import android.os.Handler;
import android.os.Looper;

import com.qweather.sdk.air.ResultCallback2;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Sends the SDK's requests over OkHttp and hands each reply's text to its callback on the main thread. */
public class HttpClient {
    private static final HttpClient INSTANCE = new HttpClient();

    private final OkHttpClient client = new OkHttpClient();

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    public void request(String url, Map<String, String> params, final ResultCallback2<String> callback) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Null values are skipped, so params {key=abc, lang=null} give ?key=abc. Entries are
            // added in the map's iteration order.
            if (param.getValue() != null) {
                builder.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        client.newCall(new Request.Builder().url(builder.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(() -> callback.onError(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response reply = response) {
                    // A status outside 200–299 becomes an IOException such as "HTTP 404". It goes
                    // through onFailure, so the callback receives it as onError.
                    if (!reply.isSuccessful()) {
                        throw new IOException("HTTP " + reply.code());
                    }
                    // The body is read on OkHttp's thread and the response is closed by the try
                    // block; only the text is posted to the main thread.
                    String text = reply.body().string();
                    post(() -> callback.onSuccess(Collections.singletonList(text)));
                } catch (IOException e) {
                    onFailure(call, e);
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
