/*
 * Null-tolerant static helpers for common view chores: visibility, enabled state, text, images,
 * click and focus listeners, progress, text measurement and animations. Most helpers take varargs
 * and skip null entries, so callers can pass views that may not exist in a layout. Each method
 * acts at once on the caller's thread; no state is kept between calls.
 */
package com.jaltatia.foundation;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class TPViewUtils {

    /**
     * Passing no views is allowed and does nothing; null entries are skipped rather than stopping
     * the loop.
     */
    public static void setVisibility(int visibility, View... views) {
        for (View view : views) {
            if (view != null)
                view.setVisibility(visibility);
        }
    }

    /**
     * Same as setVisibility with the argument order swapped, for a single view.
     */
    public static void setVisible(View view, int visibility) {
        setVisibility(visibility, view);
    }

    public static void setEnabled(boolean enabled, View... views) {
        for (View view : views) {
            if (view != null)
                view.setEnabled(enabled);
        }
    }

    public static void setImageSource(ImageView img, int resId) {
        if (img != null)
            img.setImageResource(resId);
    }

    public static void setText(TextView textView, String text) {
        if (textView != null)
            textView.setText(text);
    }

    public static void setTextColor(TextView textView, int color) {
        if (textView != null) {
            textView.setTextColor(color);
        }
    }

    public static void setOnClickListenerTo(View.OnClickListener listener, View... views) {
        for (View view : views) {
            if (view != null)
                view.setOnClickListener(listener);
        }
    }

    public static void setOnFousChangeListenerTo(View.OnFocusChangeListener listener, View... views) {
        for (View view : views) {
            if (view != null)
                view.setOnFocusChangeListener(listener);
        }
    }


    /**
     * 更新ProgressBar到指定的progress
     *
     * @param bar      progressbar
     * @param progress 需要更新的值
     */
    public static void updateProgress(ProgressBar bar, int progress) {
        // From API 24 the two-argument overload animates the bar to the new value; older releases
        // jump straight to it. Unlike the other helpers, bar is dereferenced without a null check,
        // so it must be non-null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            bar.setProgress(progress, true);
        } else {
            bar.setProgress(progress);
        }
    }


    public static int calculateTextWidth(String string, Paint paint) {
        // A null paint, or a null or empty string, yields 0 without touching the paint.
        if (paint == null || TextUtils.isEmpty(string)) {
            return 0;
        }

        Rect result = new Rect();
        // getTextBounds gives the tight pixel bounds of the glyphs, so the width can differ from
        // Paint.measureText, which includes advance spacing.
        paint.getTextBounds(string, 0, string.length(), result);
        return result.width();
    }

    public static void startAnimation(Context context, View view, int animId) {
        if (view != null) {
            // The animation is loaded from resources only when the view exists.
            Animation animation = AnimationUtils.loadAnimation(context, animId);
            view.startAnimation(animation);
        }
    }

    public static void startAnimation(Animation animation, View... views) {
        for (View view : views) {
            if (view != null) {
                view.startAnimation(animation);
            }
        }
    }

    public static void startAnimator(Animator... animators) {
        for (Animator animator : animators) {
            if (animator != null) {
                animator.start();
            }
        }
    }

    public static void cancelAnimator(Animator... animators) {
        for (Animator animator : animators) {
            // Only started animators are cancelled, so a null entry or one that never ran is left
            // alone.
            if (animator != null && animator.isStarted()) {
                animator.cancel();
            }
        }
    }

}
