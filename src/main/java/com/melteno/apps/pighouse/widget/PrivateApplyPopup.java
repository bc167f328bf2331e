/*
 * Centered popup from popup_private_apply with two buttons, each of which dismisses first and then
 * calls its matching ConfirmListener method, confirm or cancle; with a null listener both buttons
 * only dismiss.
 */
package com.melteno.apps.pighouse.widget;

import android.content.Context;

import com.melteno.apps.pighouse.R;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * 申请私人摄像头须知：同意或不同意
 */
public class PrivateApplyPopup extends CenterPopupView {
    private PrivateApplyPopup.ConfirmListener listener;

    public PrivateApplyPopup(Context context, PrivateApplyPopup.ConfirmListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.tvConfirm).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.confirm();
            }
        });
        // Unlike AddOathPopup, cancel here reports to the listener as well, so every
        // implementation must handle cancle.
        findViewById(R.id.tvCancle).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.cancle();
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_private_apply;
    }

    public interface ConfirmListener {
        void confirm();

        void cancle();
    }
}
