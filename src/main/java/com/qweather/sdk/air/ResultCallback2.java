package com.qweather.sdk.air;

import java.util.List;

/** Receives the replies of one request, or why it failed. */
public interface ResultCallback2<T> {
    void onSuccess(List<T> responses);

    void onError(Throwable e);
}
