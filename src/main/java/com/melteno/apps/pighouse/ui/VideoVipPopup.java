/*
 * Bottom sheet that lets the user pick one of five options and reports the pick through a
 * callback. The five option layouts and the next button share one click handler. Tapping an option
 * marks only that layout selected and records its position in num. Tapping next closes the sheet
 * and hands num to the listener passed to the constructor. The first option is shown selected when
 * the sheet appears, which matches num's starting value.
 */
package com.melteno.apps.pighouse.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melteno.apps.pighouse.R;
import com.lxj.xpopup.core.BottomPopupView;

public class VideoVipPopup extends BottomPopupView implements View.OnClickListener {

    /**
     * Position of the chosen option, 1 to 5. It starts at 1 so that pressing next without tapping
     * anything reports the first option, the one onShow marks selected.
     */
    private int num = 1;

    private View lytOne,lytTwo,lytThree,lytFour,lytFive;

    private TextView tvNext;

    /**
     * Receives the chosen position once the user confirms with the next button.
     */
    public interface OnClickListener {
        void onClick(int num);
    }

    private OnClickListener onClickListener;

    /**
     * The listener is called without a null check when next is tapped, so callers must pass one.
     */
    public VideoVipPopup(Context context, OnClickListener onClickListener) {
        super(context);
        this.onClickListener = onClickListener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        lytOne = findViewById(R.id.lytOne);
        lytTwo = findViewById(R.id.lytTwo);
        lytThree = findViewById(R.id.lytThree);
        lytFour = findViewById(R.id.lytFour);
        lytFive = findViewById(R.id.lytFive);
        tvNext = findViewById(R.id.tvNext);
        // Listeners are attached only after every view is looked up, because initListener
        // dereferences all six fields.
        initListener();
    }

    protected void initListener(){
        lytOne.setOnClickListener(this);
        lytTwo.setOnClickListener(this);
        lytThree.setOnClickListener(this);
        lytFour.setOnClickListener(this);
        lytFive.setOnClickListener(this);
        tvNext.setOnClickListener(this);
    }

    @Override
    protected void onShow() {
        super.onShow();
        lytOne.setSelected(true);//默认选中第一个点播
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_video_vip;
    }

    @Override
    public void onClick(View view) {
        // Each option case sets exactly one layout selected and clears the other four, so the
        // highlighted layout matches num. For example, tapping lytThree leaves only it selected
        // and sets num to 3.
        switch (view.getId()){
            case R.id.lytOne:
                lytOne.setSelected(true);
                lytTwo.setSelected(false);
                lytThree.setSelected(false);
                lytFour.setSelected(false);
                lytFive.setSelected(false);
                num = 1;
                break;
            case R.id.lytTwo:
                lytOne.setSelected(false);
                lytTwo.setSelected(true);
                lytThree.setSelected(false);
                lytFour.setSelected(false);
                lytFive.setSelected(false);
                num = 2;
                break;
            case R.id.lytThree:
                lytOne.setSelected(false);
                lytTwo.setSelected(false);
                lytThree.setSelected(true);
                lytFour.setSelected(false);
                lytFive.setSelected(false);
                num = 3;
                break;
            case R.id.lytFour:
                lytOne.setSelected(false);
                lytTwo.setSelected(false);
                lytThree.setSelected(false);
                lytFour.setSelected(true);
                lytFive.setSelected(false);
                num = 4;
                break;
            case R.id.lytFive:
                lytOne.setSelected(false);
                lytTwo.setSelected(false);
                lytThree.setSelected(false);
                lytFour.setSelected(false);
                lytFive.setSelected(true);
                num = 5;
                break;
            case R.id.tvNext:
                // Dismissal is requested before the listener is told the chosen position.
                dismiss();
                onClickListener.onClick(num);
                break;
        }
    }
}
