/*
 * Checks that cancelAnimator stops an animator that is still waiting out its start delay, so that
 * it never sends a single update frame.
 */
package com.jaltatia.foundation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class TPViewUtilsTest {
    @Test
    public void cancelledAnimatorWaitingOutItsDelayNeverPlays() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(300);
        animator.setStartDelay(500);
        AtomicInteger frames = new AtomicInteger();
        animator.addUpdateListener(a -> frames.incrementAndGet());
        animator.start();

        TPViewUtils.cancelAnimator(animator);
        // Two seconds of looper time is well past the 500 ms delay plus the 300 ms run, so any
        // update would have been counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, frames.get());
    }
}
