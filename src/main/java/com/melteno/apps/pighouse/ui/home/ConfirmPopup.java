/*
 * Centered dialog with a title, a description and up to two buttons, each with its own text,
 * optional color and callback. The constructor decides from the texts which buttons appear, and
 * onCreate binds the layout and applies those choices. Any button tap dismisses the dialog before
 * running the matching callback.
 */
package com.melteno.apps.pighouse.ui.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.melteno.apps.pighouse.R;
import com.melteno.apps.pighouse.databinding.PopupConfirmBinding;
import com.lxj.xpopup.core.CenterPopupView;

public class ConfirmPopup extends CenterPopupView implements View.OnClickListener {

    private PopupConfirmBinding binding;

    private Context context;

    private String title,desc;

    private LeftOnClickListener leftOnClickListener;

    private RightOnClickListener rightOnClickListener;

    private boolean showLeft;

    private String leftText;

    private int leftColor;

    private boolean showRight;

    private String rightText;

    private int rightColor;

    public interface LeftOnClickListener {
        void leftOnClick();
    }

    public interface RightOnClickListener {
        void rightOnClick();
    }

    /**
     * An empty or null button text hides that button. A color of 0 keeps the layout's text color,
     * and any other value must be a color resource id. Either listener may be null.
     */
    public ConfirmPopup(Context context, String title, String desc, String leftText, int leftColor, LeftOnClickListener leftOnClickListener, String rightText, int rightColor, RightOnClickListener rightOnClickListener){
        super(context);
        this.context = context;
        this.title = title;
        this.desc = desc;
        this.leftColor = leftColor;
        this.rightColor = rightColor;
        this.leftText = leftText;
        if (TextUtils.isEmpty(leftText)){
            showLeft = false;
        }
        else {
            showLeft = true;
        }
        this.leftOnClickListener = leftOnClickListener;
        this.rightText = rightText;
        if (TextUtils.isEmpty(rightText)){
            showRight = false;
        }
        else {
            showRight = true;
        }
        this.rightOnClickListener = rightOnClickListener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        binding = DataBindingUtil.bind(getPopupImplView());
        binding.tvTitle.setText(title);
        binding.tvDesc.setText(desc);
        // The divider appears only when both buttons do. For example, a null leftText with a
        // non-empty rightText shows a single right button and no divider.
        binding.tvLeft.setVisibility(showLeft?VISIBLE:GONE);
        binding.tvRight.setVisibility(showRight?VISIBLE:GONE);
        binding.divider.setVisibility(showLeft&&showRight?VISIBLE:GONE);
        binding.tvLeft.setText(leftText);
        binding.tvRight.setText(rightText);
        binding.tvLeft.setOnClickListener(this);
        binding.tvRight.setOnClickListener(this);
        // Zero is the no-color marker, so getColor is called only with a real resource id.
        if (leftColor != 0){
            binding.tvLeft.setTextColor(getContext().getColor(leftColor));
        }
        if (rightColor != 0){
            binding.tvRight.setTextColor(getContext().getColor(rightColor));
        }
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_confirm;
    }

    @Override
    public void onClick(View view) {
        // Dismissal comes first for both buttons, so even a button whose listener is null still
        // closes the dialog.
        dismiss();
        switch (view.getId()){
            case R.id.tvLeft:
                if (leftOnClickListener != null){
                    leftOnClickListener.leftOnClick();
                }
                break;
            case R.id.tvRight:
                if (rightOnClickListener != null){
                    rightOnClickListener.rightOnClick();
                }
                break;
        }
    }
}
