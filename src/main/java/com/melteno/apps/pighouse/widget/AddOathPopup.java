/*
 * Centered popup built from popup_add_oath: confirm dismisses it and passes the trimmed etPhone
 * text to the ConfirmListener, while cancel only dismisses.
 */
package com.melteno.apps.pighouse.widget;

import android.content.Context;
import android.widget.EditText;

import com.melteno.apps.pighouse.R;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * 输入手机号，授权对方观看私人摄像头
 */
public class AddOathPopup extends CenterPopupView {
    private AddOathPopup.ConfirmListener listener;
    private EditText etPhone;

    public AddOathPopup(Context context, AddOathPopup.ConfirmListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        etPhone = findViewById(R.id.etPhone);
        // The field is read after dismiss(); the text is trimmed but not validated, so the
        // listener can receive an empty string, and a null listener is skipped.
        findViewById(R.id.tvConfirm).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.confirm(etPhone.getText().toString().trim());
            }
        });
        findViewById(R.id.tvCancle).setOnClickListener(v -> {
            dismiss();
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_add_oath;
    }

    public interface ConfirmListener {
        void confirm(String phone);
    }
}
