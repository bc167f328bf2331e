/*
 * Compound view inflated from view_amount whose minus and plus buttons and editable field all feed
 * one int amount. A click changes amount and writes it into the field, and that write fires
 * afterTextChanged, which reparses the text, clamps it and notifies the listener. Every change,
 * clicked or typed, therefore reaches the listener through that single path.
 */
package com.melteno.apps.pighouse.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.melteno.apps.pighouse.R;

/**
 * 数量选择：减、数量、加，数量最小为 1
 */
public class AmountView extends LinearLayout implements View.OnClickListener, TextWatcher {

    public interface OnAmountChangeListener {
        void onAmountChange(View view, int amount);
    }

    private int amount = 1;
    private OnAmountChangeListener listener;
    private final EditText etAmount;

    public AmountView(Context context) {
        this(context, null);
    }

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.view_amount, this);
        etAmount = findViewById(R.id.etAmount);
        findViewById(R.id.btnDecrease).setOnClickListener(this);
        findViewById(R.id.btnIncrease).setOnClickListener(this);
        etAmount.addTextChangedListener(this);
    }

    public void setListener(OnAmountChangeListener listener) {
        this.listener = listener;
    }

    public int getAmount() {
        return amount;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // At 1 a minus click falls through to the else branch and returns, leaving the text and
        // the listener untouched.
        if (id == R.id.btnDecrease && amount > 1) {
            amount--;
        } else if (id == R.id.btnIncrease) {
            amount++;
        } else {
            return;
        }
        etAmount.setText(String.valueOf(amount));
        // Moving the cursor to the end lets further typing append after the new number.
        etAmount.setSelection(etAmount.getText().length());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            // Empty, non-numeric or out-of-int-range text becomes 1 and zero or negatives are
            // raised to 1, but the field text is not rewritten, so it can show "" while amount is
            // 1.
            amount = Math.max(1, Integer.parseInt(s.toString()));
        } catch (NumberFormatException e) {
            amount = 1;
        }
        if (listener != null) {
            listener.onAmountChange(this, amount);
        }
    }
}
