/*
 * Direction pad view that turns touches into four-way direction events: each touch is classed as
 * up, down, left or right by its offset from the view's center, the matching highlight image is
 * shown, and each change of direction is posted to a handler. The handler turns the start and end
 * of each direction into short-press, repeating long-press and release callbacks on the listener,
 * timed with delayed messages. The touch listener, onLayout and resetJoyStick share the current
 * direction and center fields. The context must be an Activity, since the layout is inflated
 * through its inflater.
 */
package com.melteno.apps.pighouse.tplink;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melteno.apps.pighouse.R;
import com.jaltatia.foundation.TPUtils;

/**
 * Direction pad view. The pad is centered by default; with {@link #GRAVITY_HIGH}
 * it is raised by an extra bottom margin.
 */
public class JoyStick extends FrameLayout {

    private static final String TAG = "JoyStick";

    public static final int GRAVITY_CENTER = 0;
    public static final int GRAVITY_HIGH = 1;

    /**
     * Default delay in milliseconds between repeated long-press callbacks after the first one.
     */
    private static final int DEFAULT_REQUEST_INTERVAL = 1000;
    private static final float DEFAULT_ALPHA = 0.5f;
    private static final boolean DEFAULT_JOYSTICK_MOVE = false;
    /**
     * Pad sizes here and in the attributes are in dp and are converted to pixels in customizeView.
     */
    private static final int DEFAULT_JOYSTICK_HEIGHT = 188;
    private static final int DEFAULT_JOYSTICK_WIDTH = 188;
    /**
     * Milliseconds a direction must be held before the first long-press callback.
     */
    private static final int MAX_SHORT_PRESS_TIME = 500;

    private int mRequestInterval;
    private float mAlpha;
    private int mJoyStickWidth;
    private int mJoyStickHeight;
    private int mTouchPadWidth;
    private int mTouchPadHeight;
    /**
     * Center of this view in pixels, recomputed on each layout; touch offsets are measured from
     * it.
     */
    private int mCenterX;
    private int mCenterY;
    private int mCurrentX;
    private int mCurrentY;
    /**
     * Direction currently held, or null between gestures; the handler is only notified when a
     * newly computed direction differs from it.
     */
    private Direction mDirection;

    private FrameLayout mTouchPad;
    private RelativeLayout mJoyStick;
    private ImageView mUpBg;
    private ImageView mDownBg;
    private ImageView mLeftBg;
    private ImageView mRightBg;
    private int mGravity = GRAVITY_CENTER;

    private Handler mJoyStickHandler;

    private IDirectionEventListener mIDirectionEvent;

    public JoyStick(Context context) {
        super(context);
        customizeView(context, null);
    }

    public JoyStick(Context context, AttributeSet attrs) {
        super(context, attrs);
        customizeView(context, attrs);
    }

    public JoyStick(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        customizeView(context, attrs);
    }

    /**
     * set joy stick gravity
     *
     * @param gravity GRAVITY_HIGH, GRAVITY_CENTER
     */
    public void setGravity(int gravity) {
        // Resetting clears the held direction and restores the resting pad; requestLayout applies
        // the new bottom margin.
        mGravity = gravity;
        resetJoyStick();
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Measured size of the whole view; the touch listener sits on the inflated root, which is
        // this view, so event coordinates share this frame.
        mTouchPadWidth = getMeasuredWidth();
        mTouchPadHeight = getMeasuredHeight();
        mCenterX = mTouchPadWidth / 2;
        mCenterY = mTouchPadHeight / 2;
    }

    private void customizeView(Context context, AttributeSet attrs) {
        if (attrs == null) {
            mRequestInterval = DEFAULT_REQUEST_INTERVAL;
            mAlpha = DEFAULT_ALPHA;
            mJoyStickWidth = DEFAULT_JOYSTICK_WIDTH;
            mJoyStickHeight = DEFAULT_JOYSTICK_HEIGHT;

        } else {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.JoyStick);
            mRequestInterval = a.getInt(R.styleable.JoyStick_request_interval, DEFAULT_REQUEST_INTERVAL);
            mAlpha = a.getFloat(R.styleable.JoyStick_joystick_alpha, DEFAULT_ALPHA);
            // Width and height are read as plain integers in dp, not as dimension values.
            mJoyStickWidth = a.getInt(R.styleable.JoyStick_joystick_width, DEFAULT_JOYSTICK_WIDTH);
            mJoyStickHeight = a.getInt(R.styleable.JoyStick_joystick_height, DEFAULT_JOYSTICK_HEIGHT);
            a.recycle();
        }

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Converts dp to pixels for the screen density, truncating: 188 dp at density 2.0 gives
        // 376 px, at 1.5 gives 282 px.
        mJoyStickWidth  = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                mJoyStickWidth, displayMetrics);
        mJoyStickHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                mJoyStickHeight, displayMetrics);

        // Created on the constructing thread, so its messages are handled there in the order sent.
        mJoyStickHandler = new JoyStickHandler();

        setClickable(true);
        // With attachToRoot true, inflate returns the root passed in, so mTouchPad is this
        // JoyStick and the cast to FrameLayout holds.
        mTouchPad = (FrameLayout) ((Activity) context).getLayoutInflater()
                .inflate(R.layout.view_joystick, this, true);
        mJoyStick = mTouchPad.findViewById(R.id.joystick_pad);

        mUpBg = mTouchPad.findViewById(R.id.joystick_up_press);
        mDownBg = mTouchPad.findViewById(R.id.joystick_down_press);
        mLeftBg = mTouchPad.findViewById(R.id.joystick_left_press);
        mRightBg = mTouchPad.findViewById(R.id.joystick_right_press);

        // Starts dimmed, disabled and with no highlight until the first touch.
        resetJoyStick();

        mTouchPad.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        mJoyStick.setAlpha(1.0f);
                        mJoyStick.setEnabled(true);
                        // fall through: a press also picks a direction

                    case MotionEvent.ACTION_MOVE:
                        mCurrentX = (int) event.getX();
                        mCurrentY = (int) event.getY();

                        Direction newDirection;
                        // Example: a 400 by 400 view has center (200, 200); a touch at (260, 230)
                        // gives offsets 60 and 30, and 60 > 30 picks RIGHT. Equal magnitudes fall
                        // to the vertical branch, and a touch exactly at the center yields UP
                        // because an offsetY of 0 is not positive.
                        double offsetX = mCurrentX - mCenterX;
                        double offsetY = mCurrentY - mCenterY;
                        if (Math.abs(offsetX) > Math.abs(offsetY)) {
                            newDirection = offsetX > 0 ? Direction.RIGHT : Direction.LEFT;
                        } else {
                            newDirection = offsetY > 0 ?  Direction.DOWN : Direction.UP;
                        }

                        // On a first press mDirection is null, so the cancel carries null; cancel
                        // is sent before down so the handler ends the old direction's timers
                        // before starting new ones.
                        if (mDirection != newDirection) {
                            Message msg = Message.obtain(mJoyStickHandler, JoyStickHandler.MSG_CANCEL, mDirection);
                            mJoyStickHandler.sendMessage(msg);
                            msg = Message.obtain(mJoyStickHandler, JoyStickHandler.MSG_DOWN, newDirection);
                            mJoyStickHandler.sendMessage(msg);
                            mDirection = newDirection;

                            // All four highlights are hidden first so exactly one is visible for
                            // the new direction.
                            mUpBg.setVisibility(View.GONE);
                            mDownBg.setVisibility(View.GONE);
                            mLeftBg.setVisibility(View.GONE);
                            mRightBg.setVisibility(View.GONE);
                            switch (mDirection) {
                                case LEFT:
                                    mLeftBg.setVisibility(View.VISIBLE);
                                    break;
                                case RIGHT:
                                    mRightBg.setVisibility(View.VISIBLE);
                                    break;
                                case UP:
                                    mUpBg.setVisibility(View.VISIBLE);
                                    break;
                                case DOWN:
                                    mDownBg.setVisibility(View.VISIBLE);
                                    break;
                            }
                        }
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // Ends the held direction in the handler; resetJoyStick then clears
                        // mDirection so the next touch counts as a new press.
                        Message msg = Message.obtain(mJoyStickHandler, JoyStickHandler.MSG_CANCEL,
                                mDirection);
                        mJoyStickHandler.sendMessage(msg);
                        resetJoyStick();
                        break;
                }
                mTouchPad.invalidate();

                return true;
            }
        });
    }

    public void setIDirectionEventListener(IDirectionEventListener listener) {
        mIDirectionEvent = listener;
    }

    private void resetJoyStick() {
        mDirection = null;
        // GRAVITY_HIGH adds a 20 dp bottom margin to the centered pad, raising it; any other value
        // adds none.
        int bottomMargin = mGravity == GRAVITY_HIGH ? TPUtils.dp2px(20, getContext()) : 0;
        LayoutParams params = new LayoutParams(mJoyStickWidth, mJoyStickHeight);
        params.gravity = Gravity.CENTER;
        params.bottomMargin += bottomMargin;
        mJoyStick.setLayoutParams(params);
        mJoyStick.setAlpha(mAlpha);

        // Disabled at rest; ACTION_DOWN re-enables it and restores full opacity.
        mJoyStick.setEnabled(false);

        mUpBg.setVisibility(View.GONE);
        mDownBg.setVisibility(View.GONE);
        mLeftBg.setVisibility(View.GONE);
        mRightBg.setVisibility(View.GONE);
    }

    public enum Direction {
        UP, DOWN, LEFT, RIGHT
    }

    public interface IDirectionEventListener {
        public void onShortPress(Direction direction);

        public void onShortPressUp(Direction direction);

        public void onLongPress(Direction direction);

        public void onLongPressUp(Direction direction);
    }

    private class JoyStickHandler extends Handler {

        private static final int MSG_DOWN = 0;
        private static final int MSG_CANCEL = 1;
        private static final int MSG_FIRST_LONG_PRESS = 2;
        private static final int MSG_NEXT_LONG_PRESS = 3;

        /**
         * Set by MSG_CANCEL and cleared by MSG_DOWN; a long-press message handled while it is set
         * neither calls the listener nor reschedules.
         */
        private boolean mCanceled;

        private JoyStickHandler() {
            mCanceled = false;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_DOWN:
                    mCanceled = false;
                    if (mIDirectionEvent != null) {
                        mIDirectionEvent.onShortPress((Direction) msg.obj);
                    }
                    // The listener hears the short press at once; if no cancel arrives within
                    // MAX_SHORT_PRESS_TIME, the first long press fires.
                    sendMessageDelayed(Message.obtain(this, MSG_FIRST_LONG_PRESS, msg.obj), MAX_SHORT_PRESS_TIME);
                    break;
                case MSG_CANCEL:
                    // Which message is still pending tells how long the direction was held: a
                    // pending first long press means release within 500 ms, reported as a
                    // short-press release; a pending repeat means the long press had begun,
                    // reported as a long-press release.
                    if (hasMessages(MSG_FIRST_LONG_PRESS)) {
                        removeMessages(MSG_FIRST_LONG_PRESS);
                        if (mIDirectionEvent != null) {
                            mIDirectionEvent.onShortPressUp((Direction) msg.obj);
                        }
                    }
                    if (hasMessages(MSG_NEXT_LONG_PRESS)) {
                        removeMessages(MSG_NEXT_LONG_PRESS);
                        if (mIDirectionEvent != null) {
                            mIDirectionEvent.onLongPressUp((Direction) msg.obj);
                        }
                    }
                    mCanceled = true;
                    break;
                case MSG_FIRST_LONG_PRESS:
                case MSG_NEXT_LONG_PRESS:
                    // With defaults, holding from 0 ms gives onShortPress at 0 and onLongPress at
                    // 500, 1500 and 2500 ms; releasing at 2800 gives onLongPressUp, while
                    // releasing at 300 gives onShortPressUp.
                    if (!mCanceled) {
                        if (mIDirectionEvent != null) {
                            mIDirectionEvent.onLongPress((Direction) msg.obj);
                        }
                        sendMessageDelayed(Message.obtain(this, MSG_NEXT_LONG_PRESS, msg.obj), mRequestInterval);
                    }
                    break;
            }
        }
    }
}
