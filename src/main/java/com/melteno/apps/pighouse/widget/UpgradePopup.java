/*
 * Centered popup that shows a VersionBean's name and notes and, on confirm, dismisses and then
 * opens the bean's URL with ACTION_VIEW, falling back to SystemUtils.goToMarket when the URL is
 * null or empty; cancel only dismisses.
 */
package com.melteno.apps.pighouse.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.melteno.apps.pighouse.R;
import com.melteno.apps.pighouse.model.VersionBean;
import com.melteno.apps.pighouse.utils.SystemUtils;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * 发现新版本：显示版本说明，更新时打开下载地址（没有地址时去应用市场）
 */
public class UpgradePopup extends CenterPopupView {
    private VersionBean versionBean;

    public UpgradePopup(Context context, VersionBean versionBean) {
        super(context);
        this.versionBean = versionBean;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView tvTitle = findViewById(R.id.tvTitle);
        TextView tvContent = findViewById(R.id.tvContent);
        // With an empty version name the layout's own title text stays.
        if (!TextUtils.isEmpty(versionBean.getVersionName())) {
            tvTitle.setText("发现新版本 " + versionBean.getVersionName());
        }
        // Content is set even when null, which shows as empty text.
        tvContent.setText(versionBean.getContent());
        findViewById(R.id.tvConfirm).setOnClickListener(v -> {
            dismiss();
            upgrade();
        });
        findViewById(R.id.tvCancle).setOnClickListener(v -> {
            dismiss();
        });
    }

    private void upgrade() {
        if (TextUtils.isEmpty(versionBean.getUrl())) {
            SystemUtils.goToMarket(getContext());
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(versionBean.getUrl()));
            // NEW_TASK lets startActivity work when getContext() is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShort("无法打开下载地址");
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_upgrade;
    }
}
