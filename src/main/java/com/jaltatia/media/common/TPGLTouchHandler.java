package com.jaltatia.media.common;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Turns touch events into one-finger and two-finger touches (coordinates in view pixels,
 * touch type the MotionEvent action). Moves shorter than the touch slop are dropped.
 */
public class TPGLTouchHandler {
    public interface OnTouchListener {
        void onSingleTouch(int x, int y, int touchType);

        void onDoubleTouch(int x, int y, int newX, int newY, int touchType);
    }

    private final OnTouchListener mListener;
    private final int mTouchSlop;
    private boolean mAlwaysSendActionDown = true;
    private float mLastX;
    private float mLastY;

    public TPGLTouchHandler(Context context, OnTouchListener listener) {
        mListener = listener;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Whether a finger going down is reported before it moves. */
    public void setAlwaysSendActionDown(boolean alwaysSendActionDown) {
        mAlwaysSendActionDown = alwaysSendActionDown;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (event.getPointerCount() >= 2) {
            mListener.onDoubleTouch((int) event.getX(0), (int) event.getY(0),
                    (int) event.getX(1), (int) event.getY(1), action);
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        if (action == MotionEvent.ACTION_MOVE && Math.hypot(x - mLastX, y - mLastY) < mTouchSlop) {
            return true;
        }
        mLastX = x;
        mLastY = y;
        if (action != MotionEvent.ACTION_DOWN || mAlwaysSendActionDown) {
            mListener.onSingleTouch((int) x, (int) y, action);
        }
        return true;
    }
}
