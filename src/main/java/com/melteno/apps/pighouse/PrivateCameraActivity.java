/*
 * Collects a contact name, phone and installation address plus a camera quantity, then starts a
 * WeChat Pay purchase for private cameras. onCreate wires the views: the agreement text and the
 * checkbox both open an agreement popup, whose confirm or cancel sets the checkbox's selected
 * state, and the quantity widget updates the displayed price. The next button checks that selected
 * state and the three fields before startPay posts the order with the sid taken from the launching
 * intent. A status-0 reply carrying JSON is parsed into a WxPayBean and handed to startWechatPay.
 * A broadcast receiver registered in onCreate and unregistered in onDestroy shows a confirmation
 * toast when the payment-done action arrives.
 */
package com.melteno.apps.pighouse;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.blankj.utilcode.util.ToastUtils;
import com.melteno.apps.pighouse.common.ResultCallback;
import com.melteno.apps.pighouse.databinding.ActivityPrivateCameraBinding;
import com.melteno.apps.pighouse.model.ResponseResult;
import com.melteno.apps.pighouse.model.WxPayBean;
import com.melteno.apps.pighouse.utils.JsonTools;
import com.melteno.apps.pighouse.widget.AmountView;
import com.melteno.apps.pighouse.widget.PrivateApplyPopup;
import com.lxj.xpopup.XPopup;
import com.r0adkll.slidr.Slidr;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

public class PrivateCameraActivity extends BaseActivity {

    /**
     * Set by DataBindingUtil in onCreate and read by every listener and callback below, so none of
     * them can run before onCreate has bound it.
     */
    ActivityPrivateCameraBinding binding;
    /**
     * Session id from the launching intent's "sid" extra; getStringExtra returns null when the
     * extra is absent, and that null then replaces this empty default.
     */
    private String sid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Slidr.attach(this);
        setContentView(R.layout.activity_private_camera);
        // Inflating again through DataBindingUtil makes the bound layout the content view,
        // replacing the one set on the line above; only these bound views get the listeners below.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_private_camera);
        initImmersionBar();
        sid = getIntent().getStringExtra("sid");
        // Registered here and unregistered in onDestroy, so the receiver lives as long as this
        // activity instance.
        registerBroadcastReceiver();
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(getResources().getString(R.string.private_camera_agreement));
        // Only the characters at indexes 4 through 14 of the agreement string become a link,
        // because end index 15 is exclusive. If the string resource is shortened below 15
        // characters, setSpan throws, so these offsets must follow any change to its wording.
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                showAgreement();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // super runs first so the framework's paint settings apply, then the default
                // underline is dropped and the link gets the blue color resource.
                ds.setUnderlineText(false);
                ds.setColor(ContextCompat.getColor(PrivateCameraActivity.this, R.color.Base_1677FF));
            }
        }, 4, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.textAgreement.setText(ssb);
        // Without LinkMovementMethod the TextView ignores taps on the ClickableSpan.
        binding.textAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        binding.llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        binding.lytNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This reads the selected state, which only the agreement popup's confirm and
                // cancel callbacks change, not a checked state toggled by the box itself.
                if (!binding.checkboxAgreement.isSelected()) {
                    ToastUtils.showShort("请先阅读《申请私人摄像头须知》");
                    return;
                }
                String name = binding.etName.getText().toString();
                String phone = binding.etPhone.getText().toString();
                String address = binding.etAddress.getText().toString();
                // Fields are checked in order and only the first empty one is reported.
                // Whitespace-only input is not empty to TextUtils.isEmpty and passes.
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showShort("请输入联系人");
                } else if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showShort("请输入联系电话");
                } else if (TextUtils.isEmpty(address)) {
                    ToastUtils.showShort("请输入安装地址");
                } else {
                    startPay(name, phone, address);
                }
            }
        });
        binding.checkboxAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the checkbox does not toggle it directly; it opens the agreement popup,
                // and the user's choice there decides the selected state.
                showAgreement();
            }
        });
        binding.amountView.setListener(new AmountView.OnAmountChangeListener() {
            @Override
            public void onAmountChange(View view, int amount) {
                // Shows the price at 300 per unit, e.g. an amount of 3 displays 900. Only the
                // quantity, not this total, is sent in startPay.
                binding.tvNext.setText(String.valueOf(300 * amount));
            }
        });
    }

    private void showAgreement() {
        // Each call builds a new popup that is destroyed on dismiss. Confirm marks the checkbox
        // selected and cancel clears it; no other path in this class changes that state.
        new XPopup.Builder(this)
                .autoOpenSoftInput(false)
                .isDestroyOnDismiss(true)
                .asCustom(new PrivateApplyPopup(this, new PrivateApplyPopup.ConfirmListener() {
                    @Override
                    public void confirm() {
                        binding.checkboxAgreement.setSelected(true);
                    }

                    @Override
                    public void cancle() {
                        binding.checkboxAgreement.setSelected(false);
                    }
                }))
                .show();
    }

    /**
     * Posts the order as form parameters: the quantity read from the amount widget at call time,
     * the sid, and the three contact fields already checked as non-empty.
     */
    private void startPay(String name, String phone, String address) {
        String url = "https://www.camera-service.example/mobile/privatepay.jtml";
        OkHttpUtils.post()
                .url(url)
                .addParams("amount", String.valueOf(binding.amountView.getAmount()))
                .addParams("sid", sid)
                .addParams("name", name)
                .addParams("phone", phone)
                .addParams("address", address)
                .build()
                .execute(new ResultCallback(this) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showShort("网络异常");
                    }

                    @Override
                    public void onResponse(ResponseResult response, int id) {
                        if (response == null) {
                            return;
                        }
                        // A non-zero status shows the server's message as is; status 0 means the
                        // response field should hold the payment parameters as JSON.
                        if (response.getStatus() != 0) {
                            ToastUtils.showShort(response.getMsg());
                        } else {
                            String json = response.getResponse();
                            Log.e("PrivateCamera", "json = " + json);
                            // An empty payload, or JSON that does not parse into a WxPayBean, ends
                            // the flow with no toast and no payment.
                            if (!TextUtils.isEmpty(json)) {
                                WxPayBean result = JsonTools.json2BeanObject(json, WxPayBean.class);
                                if (result != null) {
                                    startWechatPay(result);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Copies the seven payment fields from the server's WxPayBean into a WeChat PayReq unchanged,
     * including sign, and sends it through the SDK.
     */
    public void startWechatPay(WxPayBean result) {

        // A new IWXAPI is created on each payment and is not stored in a field.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        PayReq req = new PayReq();

        req.appId = result.getAppId();
        req.partnerId = result.getPartnerId();
        req.prepayId = result.getPrepayId();
        req.packageValue = result.getPackageValue();
        req.nonceStr = result.getNonceStr();
        req.timeStamp = result.getTimeStamp();
        req.sign = result.getSign();

        // The result of sendReq is not read; this activity only reacts to a later action_payed
        // broadcast through mBroadcastReceiver.
        api.sendReq(req);
    }

    public void registerBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_payed");
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the action_payed action, the one added to the filter in
            // registerBroadcastReceiver, shows the success toast.
            if ("action_payed".equals(intent.getAction())) {
                ToastUtils.showShort("充值成功，我们会在3个工作日内联系您");
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must stay paired with the registration in onCreate; unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The home (up) button closes the screen directly; every other item falls through to the
        // default handling.
        if (itemId == android.R.id.home) {
            finish();
            return false;
        }
        return super.onOptionsItemSelected(item);
    }
}
