/*
 * Replacement for zhy okhttputils: the callback of a request.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    /** Runs in the background on a 2xx reply; what it returns goes to onResponse. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    /** Main thread: the request failed, the reply was not 2xx, or parsing threw. */
    public abstract void onError(Call call, Exception e, int id);

    /** Main thread: the parsed reply. */
    public abstract void onResponse(T response, int id);
}
