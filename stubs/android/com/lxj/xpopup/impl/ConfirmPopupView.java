/*
 * Replacement for XPopup: the popup of asConfirm, built in code: a title, a text (when given)
 * and the buttons 取消 and 确定.
 */
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class ConfirmPopupView extends CenterPopupView {

    private final CharSequence title;
    private final CharSequence content;
    private final OnConfirmListener confirmListener;

    public ConfirmPopupView(Context context, CharSequence title, CharSequence content, OnConfirmListener confirmListener) {
        super(context);
        this.title = title;
        this.content = content;
        this.confirmListener = confirmListener;
    }

    @Override
    protected int getImplLayoutId() {
        // Unlike XPopup, which returns its own confirm layout here, this stub returns 0 and builds
        // the views in createImplView.
        return 0;
    }

    @Override
    protected View createImplView() {
        int pad = dp(20);
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        box.setPadding(pad, pad, pad, dp(8));
        box.setMinimumWidth(dp(280));
        TextView titleView = text(title, 18);
        titleView.setTextColor(Color.BLACK);
        box.addView(titleView);
        if (!TextUtils.isEmpty(content)) {
            TextView contentView = text(content, 15);
            contentView.setPadding(0, dp(12), 0, 0);
            box.addView(contentView);
        }
        addBody(box);
        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setGravity(Gravity.END);
        buttons.setPadding(0, dp(12), 0, 0);
        TextView cancel = text("取消", 15);
        cancel.setPadding(pad, dp(10), pad, dp(10));
        cancel.setOnClickListener(v -> dismiss());
        TextView confirm = text("确定", 15);
        confirm.setPadding(pad, dp(10), 0, dp(10));
        // This stub dismisses the popup before calling the listener, while XPopup calls the
        // confirm listener first and then dismisses if auto-dismiss is on.
        confirm.setOnClickListener(v -> {
            dismiss();
            onConfirm();
        });
        buttons.addView(cancel);
        buttons.addView(confirm);
        box.addView(buttons);
        return box;
    }

    /** Views between the text and the buttons. */
    protected void addBody(LinearLayout box) {
    }

    protected void onConfirm() {
        if (confirmListener != null) {
            confirmListener.onConfirm();
        }
    }

    protected int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    private TextView text(CharSequence value, int sp) {
        TextView view = new TextView(getContext());
        view.setText(value);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return view;
    }
}
