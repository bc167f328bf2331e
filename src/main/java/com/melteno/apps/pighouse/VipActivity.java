/*
 * Reads the shared App.userBean to show either the formatted VIP expiry or the plain-member label.
 * It keeps the price text in step with the AmountView, computing it once for the starting amount
 * and again on each change. The year count is checked against MAX_YEAR only when the next button
 * is pressed.
 */
package com.melteno.apps.pighouse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.blankj.utilcode.util.ToastUtils;
import com.melteno.apps.pighouse.common.App;
import com.melteno.apps.pighouse.databinding.ActivitySetVipBinding;
import com.melteno.apps.pighouse.utils.TimeUtil;
import com.melteno.apps.pighouse.utils.ValueJudgeUtils;
import com.melteno.apps.pighouse.widget.AmountView;

/**
 * 开通摄像头Vip：选择年数，按年数显示金额；去支付时把年数（"year"）返回给打开本页的页面，由它下单支付
 */
public class VipActivity extends BaseActivity {

    /** 价格表只到5年 */
    private static final int MAX_YEAR = 5;

    ActivitySetVipBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_set_vip);

        if (App.userBean != null && App.userBean.getVip() == 1) {
            binding.tvVipInfo.setText("有效期:" + TimeUtil.getFormatTimeFromTimestamp(App.userBean.getVipexpire(), "yyyy年MM月dd日"));
        } else {
            binding.tvVipInfo.setText("普通会员");
        }
        // Computed here for the widget's starting amount. The listener below handles later
        // changes.
        binding.tvPrice.setText(ValueJudgeUtils.getVideoVipCost(binding.amountView.getAmount()));
        binding.amountView.setListener(new AmountView.OnAmountChangeListener() {
            @Override
            public void onAmountChange(View view, int amount) {
                binding.tvPrice.setText(ValueJudgeUtils.getVideoVipCost(amount));
            }
        });
        binding.tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int year = binding.amountView.getAmount();
                // Example: an amount of 6 shows the toast and keeps the page open, while 5 or less
                // is returned to the caller.
                if (year > MAX_YEAR) {
                    ToastUtils.showShort("最多可开通" + MAX_YEAR + "年");
                    return;
                }
                Intent data = new Intent();
                data.putExtra("year", year);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
