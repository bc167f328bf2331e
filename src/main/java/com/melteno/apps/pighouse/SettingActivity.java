/*
 * Settings screen with two actions: log out, and delete the account after the password is entered
 * in a popup. The deletion request sends the password, with the sid from the launching Intent as a
 * header. On status 0 it runs the same logout used by the logout row. Logout clears the stored
 * session rows and the cached user, posts a LOGOUT event, opens the login screen and finishes this
 * one.
 */
package com.melteno.apps.pighouse;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.blankj.utilcode.util.ToastUtils;
import com.melteno.apps.pighouse.common.App;
import com.melteno.apps.pighouse.common.ResultCallback;
import com.melteno.apps.pighouse.databinding.ActivitySettingBinding;
import com.melteno.apps.pighouse.model.ResponseResult;
import com.melteno.apps.pighouse.widget.WriteOffPopup;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lxj.xpopup.XPopup;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

/**
 * 设置：退出登录、注销账号
 */
public class SettingActivity extends BaseActivity {

    ActivitySettingBinding binding;
    private String sid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_setting);
        // If the extra is absent, getStringExtra returns null, which replaces the empty default.
        sid = getIntent().getStringExtra("sid");
        binding.lytLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
        binding.lytWriteOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new XPopup.Builder(SettingActivity.this)
                        .autoOpenSoftInput(true)
                        .asCustom(new WriteOffPopup(SettingActivity.this, new WriteOffPopup.ConfirmListener() {
                            @Override
                            public void confirm(String password) {
                                writeOff(password);
                            }
                        }))
                        .show();
            }
        });
    }

    private void writeOff(String password) {
        // Empty input is rejected with a toast before any request is built.
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showShort("请输入密码");
            return;
        }
        OkHttpUtils.post().url("https://www.api.example/mobile/writeOff.jtml")
                .addHeader("sid", sid)
                .addParams("password", password)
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
                        // Only status 0 leads to logout. Any other status, including the -1
                        // session timeout that ResultCallback also broadcasts, just toasts the
                        // server's message.
                        if (response.getStatus() == 0) {
                            ToastUtils.showShort("账号已注销");
                            logout();
                        } else {
                            ToastUtils.showShort(response.getMsg());
                        }
                    }
                });
    }

    /**
     * 清除登录信息，关闭首页，回到登录页
     */
    private void logout() {
        // The stored session rows and App.userBean are cleared before the LOGOUT event is posted,
        // so a receiver already finds no session or user.
        App.getInstance().getUserSessionDao().deleteAll();
        App.userBean = null;
        LiveEventBus.get("LOGOUT", Boolean.class).post(true);
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
