/*
 * Loading DialogFragment whose tip text reaches its TextView by one of two routes: the argument
 * stored by newInstance, or a later setLoadingTv call. mTips keeps the latest tip, onCreate fills
 * it from the argument only while it is still null, and onCreateView pushes it into the freshly
 * inflated tvLoading. The view comes from dialog_loading, inflated without attaching to the
 * container.
 */
package com.melteno.apps.pighouse.widget;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melteno.apps.pighouse.R;

/**
 * 加载中的对话框，不能取消，由 BaseActivity.showLoading / dismissLoading 控制
 */
public class LoadingDialog extends DialogFragment {

    public static final String TAG = "LoadingDialog";
    /** 对话框是否在显示（dismissLoading 的线程会读取它） */
    public static volatile boolean DIALOG_SHOW = false;

    private static final String ARG_TIPS = "tips";

    private TextView mLoadingTv;
    private String mTips;

    public static LoadingDialog newInstance(String tips) {
        LoadingDialog dialog = new LoadingDialog();
        Bundle args = new Bundle();
        args.putString(ARG_TIPS, tips);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not cancelable means back presses and outside taps do not close it; only an explicit
        // dismiss does.
        setCancelable(false);
        // Checking mTips first keeps a tip given by setLoadingTv before onCreate from being
        // replaced by the original argument.
        if (mTips == null && getArguments() != null) {
            mTips = getArguments().getString(ARG_TIPS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_loading, container, false);
        mLoadingTv = view.findViewById(R.id.tvLoading);
        setLoadingTv(mTips);
        return view;
    }

    public void setLoadingTv(String tips) {
        mTips = tips;
        // Before the view exists only mTips is updated and onCreateView applies it later; a null
        // tip leaves the current text as it is.
        if (mLoadingTv != null && tips != null) {
            mLoadingTv.setText(tips);
        }
    }
}
