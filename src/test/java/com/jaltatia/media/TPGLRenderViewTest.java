/*
 * Drives the GL render view by hand. A grey 32 × 18 frame is handed over before any surface
 * exists, then the surface callbacks are called directly with no GL object, and a double tap on
 * the surface is checked for its zoom.
 */
package com.jaltatia.media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.jaltatia.applibs.util.TPByteArrayJNI;
import com.jaltatia.media.jni.TPAVFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TPGLRenderViewTest {

    @Test
    public void drawsTheFrameItIsGivenAndZooms() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout holder = new FrameLayout(activity);
        activity.setContentView(holder);
        TPGLRenderView view = new TPGLRenderView(activity);
        // The view starts invisible; after the drawn frame and the looper run, it must be VISIBLE.
        view.setVisibility(View.INVISIBLE);
        holder.addView(view);
        TPAVFrame frame = new TPAVFrame();
        frame.format = 10;
        frame.width = 32;
        frame.height = 18;
        frame.linesize = 32;
        byte[] grey = new byte[32 * 18 * 3 / 2];
        Arrays.fill(grey, (byte) 0x80);
        frame.videoStream = ByteBuffer.wrap(grey);

        view.renderFrame(frame);
        view.onSurfaceCreated(null, null);
        // A 64 × 36 surface, so the tap at (32, 18) is its centre.
        view.onSurfaceChanged(null, 64, 36);
        view.onDrawFrame(null);
        view.doubleClick(32, 18);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, view.getVisibility());
        TPByteArrayJNI params = new TPByteArrayJNI(view.getDisplayParamsLength());
        view.getDisplayParams(params);
        // Rewinds after the write; the first float is the zoom, expected to be 2.
        params.seek(0);
        assertEquals("zoom", 2f, params.getFloat(), 0.01f);
    }
}
