/*
 * Centered popup that reads the text of its password field and passes it to a ConfirmListener when
 * the confirm view is tapped, while cancel only closes it.
 */
package com.melteno.apps.pighouse.widget;

import android.content.Context;
import android.widget.EditText;

import com.melteno.apps.pighouse.R;
import com.lxj.xpopup.core.CenterPopupView;

public class WriteOffPopup extends CenterPopupView {

    private WriteOffPopup.ConfirmListener listener;

    private EditText editText;

    public WriteOffPopup(Context context, WriteOffPopup.ConfirmListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        editText = findViewById(R.id.password);
        // Dismisses first, then reads the field and calls back; with a null listener, confirm
        // simply closes the popup.
        findViewById(R.id.tvConfirm).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.confirm(editText.getText().toString());
            }
        });

        findViewById(R.id.tvCancle).setOnClickListener(v -> {
            dismiss();
        });

    }

    @Override
    protected int getImplLayoutId() {
        // CenterPopupView inflates this layout, so the findViewById lookups in onCreate need it to
        // contain password, tvConfirm and tvCancle.
        return R.layout.popup_writeoff;
    }

    public interface ConfirmListener {
        void confirm(String password);
    }
}
