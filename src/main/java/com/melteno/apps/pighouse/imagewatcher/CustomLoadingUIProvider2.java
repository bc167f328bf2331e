/*
 * Supplies the loading indicator that ImageWatcher shows while an image loads. ImageWatcher first
 * asks initialView for the view, then calls start and stop on that same view to show and hide it.
 */
package com.melteno.apps.pighouse.imagewatcher;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import byc.imagewatcher.ImageWatcher;

/**
 * 图片加载中显示一个转圈
 */
public class CustomLoadingUIProvider2 implements ImageWatcher.LoadingUIProvider {

    @Override
    public View initialView(Context context) {
        ProgressBar progressBar = new ProgressBar(context);
        // The indicator starts hidden, so it appears only after start is called.
        progressBar.setVisibility(View.GONE);
        return progressBar;
    }

    @Override
    public void start(View loadView) {
        loadView.setVisibility(View.VISIBLE);
    }

    @Override
    public void stop(View loadView) {
        loadView.setVisibility(View.GONE);
    }
}
