/*
 * Image view that turns a press-and-hold into two callbacks: onTouchEvent sets the pressed state
 * and calls the registered OnUpdateButtonStatus on down and again on up or cancel, and hands every
 * other action to the base class.
 */
package com.melteno.apps.pighouse.tplink;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 按住说话的按钮：按下时回调 onTouchButton，松开或取消时回调 onReleaseButton
 */
public class TouchButton extends AppCompatImageView {

    public interface OnUpdateButtonStatus {
        void onTouchButton(View v);

        void onReleaseButton(View v);
    }

    private OnUpdateButtonStatus mCallback;

    public TouchButton(Context context) {
        super(context);
    }

    public TouchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(OnUpdateButtonStatus callback) {
        mCallback = callback;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                // Without a callback the button still shows the pressed state and still consumes
                // the gesture.
                if (mCallback != null) {
                    mCallback.onTouchButton(this);
                }
                // Returning true claims the gesture, so the later UP or CANCEL of this touch comes
                // here; otherwise the release callback would never run.
                return true;
            case MotionEvent.ACTION_UP:
            // CANCEL is handled like UP, so a parent that takes over the gesture still ends the
            // hold.
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                if (mCallback != null) {
                    mCallback.onReleaseButton(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
