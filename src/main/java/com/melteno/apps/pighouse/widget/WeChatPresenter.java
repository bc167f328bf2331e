/*
 * Shows the image picker's tip messages as short toasts; the picker calls tip with the context and
 * the text to show.
 */
package com.melteno.apps.pighouse.widget;

import android.content.Context;
import android.widget.Toast;

import com.ypx.imagepicker.presenter.IPickerPresenter;

/**
 * 图片选择器的提示用 Toast 显示
 */
public class WeChatPresenter implements IPickerPresenter {

    @Override
    public void tip(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
