/*
 * Base screen for the app's activities: on creation it asks for external storage permission and
 * obtains the shared SDK context once read access is held, then styles the system bars through
 * ImmersionBar. Subclasses get full-screen switching, a back button wired to finish, a
 * reference-counted loading dialog, and toasts, including toasts for numeric SDK result codes. The
 * SDK context field stays null until the permission is granted, either at creation or in the
 * permission callback.
 */
package com.melteno.apps.pighouse;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.melteno.apps.pighouse.widget.LoadingDialog;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.jaltatia.foundation.TPUtils;
import com.jaltatia.vmsopensdk.VMSOpenSDK;
import com.jaltatia.vmsopensdk.VMSSDKContext;

public class BaseActivity extends AppCompatActivity {

    private static final String TAG = BaseActivity.class.getSimpleName();
    private ImmersionBar mImmersionBar;

    private LoadingDialog mLoadingDialog;

    /**
     * Count of showLoading calls not yet matched by dismissLoading; the dialog is shown on the
     * first call and dismissed when the count drops back to zero.
     */
    protected int mLoadingCount = 0;

    /**
     * Null until storage read permission is held; set in onCreate or in
     * onRequestPermissionsResult.
     */
    protected VMSSDKContext mSDKCtx;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 matches the request made in onCreate. Only the first result is checked, which is
        // READ_EXTERNAL_STORAGE because it is listed first in that request; if it is denied the
        // SDK context stays null.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mSDKCtx = VMSOpenSDK.getInstance().getSDKContext();
                // Unlike the already-granted path in onCreate, this path also turns on async calls
                // and generates a request ID on the context.
                mSDKCtx.enableAsyncCall();
                mSDKCtx.genRequestID();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The permission request is asynchronous, so on a first launch the context is obtained
        // later, in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(BaseActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(BaseActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
        } else {
            mSDKCtx = VMSOpenSDK.getInstance().getSDKContext();
        }
        // Reset so a recreated activity starts with no outstanding loading calls.
        mLoadingCount = 0;
        initImmersionBar();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Looked up in onStart, which runs after the whole onCreate chain, so a layout set in a
        // subclass's onCreate is already attached; layouts without ll_back are left alone.
        View backView = findViewById(R.id.ll_back);
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * Keeps one ImmersionBar per activity; on later calls reset clears earlier settings before the
     * defaults below are reapplied, which is how fullScreen(false) restores them.
     */
    protected void initImmersionBar() {
        if (mImmersionBar == null) {
            mImmersionBar = ImmersionBar.with(this);
        } else {
            mImmersionBar.reset();
        }

        mImmersionBar.transparentStatusBar()
                // 底部导航栏颜色
                .navigationBarColor(R.color.nav_bar_default)
                // 状态栏颜色
                .statusBarColor(R.color.white)
                // 默认状态栏字体颜色为黑色
                .statusBarDarkFont(true)
                .autoDarkModeEnable(true)
                .autoStatusBarDarkModeEnable(true, 0.2f)
                // 部分 Flyme OS 可以直接修改状态栏字体颜色
                .flymeOSStatusBarFontColor(R.color.black)
                // 是否属于全屏
                .fullScreen(false)
                .hideBar(BarHide.FLAG_SHOW_BAR)
                .fitsSystemWindows(isFitSystemWindows())
                .statusBarColorTransform(R.color.white)
                .keyboardEnable(true, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .init();
    }

    protected int statusBarColor() {
        return R.color.purple_500;
    }

    protected int flymeOSStatusBarFontColor() {
        return R.color.black;
    }

    protected boolean needDarkFont() {
        return true;
    }

    /**
     * Used both by initImmersionBar and by fullScreen(false), so an override changes the default
     * bar setup and what leaving full screen restores.
     */
    protected boolean isFitSystemWindows() {
        return true;
    }

    /**
     * Enabling clears fitsSystemWindows and padding clipping on the content children, then hides
     * the bars; the bar call is skipped until initImmersionBar has produced bar parameters.
     * Disabling restores the content flags from isFitSystemWindows and reruns the default setup.
     */
    protected void fullScreen(boolean enable) {
        if (enable) {
            setFitsSystemWindows(this, false);
            if (mImmersionBar != null && mImmersionBar.getBarParams() != null) {
                mImmersionBar.reset()
                        .fullScreen(true)
                        .hideBar(BarHide.FLAG_HIDE_BAR)
                        .fitsSystemWindows(false)
                        .init();
            }
        } else {
            setFitsSystemWindows(this, isFitSystemWindows());
            initImmersionBar();
        }
    }

    /**
     * Only direct ViewGroup children of android.R.id.content are changed, and clipToPadding is
     * given the same value as fitsSystemWindows.
     */
    private void setFitsSystemWindows(Activity activity, boolean fitSystemWindows) {
        ViewGroup contentView = activity.findViewById(android.R.id.content);
        for (int i = 0, count = contentView.getChildCount(); i < count; i++) {
            View childView = contentView.getChildAt(i);
            if (childView instanceof ViewGroup) {
                ((ViewGroup) childView).setFitsSystemWindows(fitSystemWindows);
                ((ViewGroup) childView).setClipToPadding(fitSystemWindows);
            }
        }
    }

    protected boolean isLandscape() {
        return TPUtils.isLandscape(BaseActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void showLoading(String tips) {
        // Nested calls only raise the count: after two showLoading calls the second returns here,
        // its tips text is not shown, and the dialog stays until two dismissLoading calls.
        if (++mLoadingCount > 1) {
            return;
        }

        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog.newInstance(tips);
        } else {
            mLoadingDialog.setLoadingTv(tips);
        }
        // isAdded keeps the same fragment from being added twice; DIALOG_SHOW is a static flag
        // shared with LoadingDialog and read by dismissLoading's worker thread.
        if (!mLoadingDialog.isAdded()) {
            mLoadingDialog.show(getFragmentManager(), LoadingDialog.TAG);
            LoadingDialog.DIALOG_SHOW = true;
        }
    }

    public void dismissLoading() {
        // Returns while other showLoading calls are outstanding; the dismissal below runs once the
        // count reaches zero or below.
        if (--mLoadingCount > 0) {
            return;
        }
        // The no-argument Handler binds to the calling thread's looper, so the dismissal runnables
        // run on that thread, not on the worker thread.
        Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Loops until DIALOG_SHOW is cleared, either here when there is no dialog, it is
                // already being removed, or the activity is finishing, or by a posted runnable
                // once it runs.
                while (LoadingDialog.DIALOG_SHOW) {
                    LoadingDialog loadingDialog = mLoadingDialog;
                    if (loadingDialog != null && !loadingDialog.isRemoving() && !isFinishing()) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                LoadingDialog.DIALOG_SHOW = false;
                                // Allowing state loss lets the dismissal proceed even after the
                                // activity state has been saved.
                                loadingDialog.dismissAllowingStateLoss();
                            }
                        });
                    } else {
                        LoadingDialog.DIALOG_SHOW = false;
                    }
                }
            }
        }).start();

    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Maps result codes 0 through -13 to fixed Chinese messages; any other code, positive ones
     * included, shows the default unknown-error text.
     */
    public void showToast(int errorCode) {
        String text;
        switch (errorCode) {
            case 0:
                text = "操作成功";
                break;
            case -1:
                text = "通用错误";
                break;
            case -2:
                text = "操作超时";
                break;
            case -3:
                text = "网络错误";
                break;
            case -4:
                text = "暂未实现";
                break;
            case -5:
                text = "暂不支持";
                break;
            case -6:
                text = "未找到设备";
                break;
            case -7:
                text = "权限问题";
                break;
            case -8:
                text = "操作被拒绝";
                break;
            case -9:
                text = "操作取消";
                break;
            case -10:
                text = "远程错误";
                break;
            case -11:
                text = "该操作尚未完成，需要再操作一遍";
                break;
            case -13:
                text = "认证失败";
                break;
            case -12:
                text = "执行退出";
                break;
            default:
                text = "未知错误";
                break;
        }
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
