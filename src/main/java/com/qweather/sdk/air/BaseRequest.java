package com.qweather.sdk.air;

import android.content.Context;

import com.qweather.sdk.view.HeConfig;

import java.util.Map;

/** The frame of every request: runs its action and adds the parameters that each request carries. */
public class BaseRequest {

    public interface Action {
        void run();
    }

    public BaseRequest(Context context) {
    }

    protected void execute(Action action) {
        action.run();
    }

    protected void addBaseParams(Map<String, String> params) {
        params.put("key", HeConfig.getAppKey());
    }
}
