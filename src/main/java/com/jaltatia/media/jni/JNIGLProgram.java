/*
 * Renders video frames in software. buildTextures turns an I420 or NV12 frame into an ARGB
 * texture, and drawFrame samples that texture into a per-thread pixel surface that the static
 * setViewPort sizes. Zoom and pan are held as a zoom factor plus a picture-space centre from 0 to
 * 1. The touch methods change these, and zoomChanged clamps the centre so the visible window stays
 * inside the picture, then reports that window to the listener. drawFrame records the layout it
 * drew, which toTexture uses to map touches back to the picture. The readPixels methods copy from
 * the same thread's surface, so they must run on the thread that drew.
 */
package com.jaltatia.media.jni;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.jaltatia.applibs.util.TPByteArray;
import com.jaltatia.applibs.util.TPByteArrayJNI;
import com.jaltatia.media.common.TPPlayerCommon;
import com.jaltatia.media.rendercomponent.Video.GLProgram;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Draws I420 (type 0) or NV12 (type 1) frames in software onto the render thread's surface,
 * which {@link #setViewPort} sizes and {@link #clearColor} clears, as a GL context would.
 * It scales (mode 0 fills the surface, other modes keep the picture's ratio), mirrors, zooms and pans.
 */
public class JNIGLProgram implements GLProgram {
    /**
     * Three four-byte floats (zoom, centre U, centre V), written by getDisplayParams and read back
     * by buildProgram.
     */
    private static final int DISPLAY_PARAMS_LENGTH = 3 * 4;
    private static final float MAX_ZOOM = 8f;

    public interface onWinPlaneParamsUpdateListener {
        void onWinPlaneParamsUpdate(float startV, float endV, float startU, float endU);
    }

    private static class Surface {
        int width;
        int height;
        int[] pixels = new int[0];
    }

    /**
     * One surface per thread, shared by every program drawing on that thread.
     */
    private static final ThreadLocal<Surface> sSurface = ThreadLocal.withInitial(Surface::new);

    private final int mType;
    private int[] mTexture;
    private int mTextureWidth;
    private int mTextureHeight;
    private JNIShaderBuildOption mOption;
    private int mBackgroundColor;
    private int mScaleMode;
    private float mDisplayRatio;
    private final int[] mArea = new int[4];
    private int mSurfaceWidth;
    private int mSurfaceHeight;
    private float mZoom = 1f;
    private float mCenterU = 0.5f;
    private float mCenterV = 0.5f;
    private float mLastX;
    private float mLastY;
    private float mLastDistance;
    private int mCruise;
    private onWinPlaneParamsUpdateListener mListener;

    public JNIGLProgram(int type) {
        mType = type;
    }

    public static void setViewPort(int x, int y, int width, int height) {
        Surface surface = sSurface.get();
        // The array is replaced only when the size changes; x and y enlarge the surface rather
        // than offsetting it.
        if (surface.width != x + width || surface.height != y + height) {
            surface.width = x + width;
            surface.height = y + height;
            surface.pixels = new int[Math.max(surface.width * surface.height, 0)];
        }
    }

    public static void clearColor(int color) {
        Arrays.fill(sSurface.get().pixels, color);
    }

    public void setOnWinPlaneParamUpdateListener(onWinPlaneParamsUpdateListener listener) {
        mListener = listener;
    }

    /**
     * Without a texture, drawFrame returns 0 until buildTextures runs again; keepOption keeps the
     * mirror flags for a later buildProgram().
     */
    public void deInit(boolean keepOption) {
        mTexture = null;
        if (!keepOption) {
            mOption = null;
        }
    }

    @Override
    public void buildProgram() {
        buildProgram(mOption);
    }

    @Override
    public void buildProgram(JNIShaderBuildOption option) {
        mOption = option;
    }

    @Override
    public void buildProgram(JNIShaderBuildOption option, TPByteArrayJNI displayParams) {
        buildProgram(option);
        // Shorter buffers are ignored and leave the zoom state as it is; zoomChanged clamps the
        // restored centre to the restored zoom.
        if (displayParams.size() >= DISPLAY_PARAMS_LENGTH) {
            displayParams.seek(0);
            mZoom = displayParams.getFloat();
            mCenterU = displayParams.getFloat();
            mCenterV = displayParams.getFloat();
            zoomChanged();
        }
    }

    @Override
    public void buildTextures(TPAVFrame frame) {
        if (frame.videoStream == null) {
            return;
        }
        ByteBuffer data = frame.videoStream;
        int width = frame.width;
        int height = frame.height;
        // A linesize of 0 or less means the rows have no padding.
        int stride = frame.linesize > 0 ? frame.linesize : width;
        // The chroma data begins right after the luma plane in both layouts.
        int lumaSize = stride * height;
        int[] texture = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int luma = (data.get(y * stride + x) & 0xff) - 16;
                int u;
                int v;
                if (mType == 1) {
                    // NV12 has one plane of interleaved U,V pairs at half height; x & ~1 picks the
                    // pair, so x 5 reads U at byte 4 and V at byte 5 of row y/2.
                    int uv = lumaSize + (y / 2) * stride + (x & ~1);
                    u = data.get(uv) & 0xff;
                    v = data.get(uv + 1) & 0xff;
                } else {
                    // I420 has a U plane and then a V plane, each a quarter of the luma size with
                    // half the stride; stride 640, x 5, y 3 gives index 1*320 + 2 = 322.
                    int chroma = (y / 2) * (stride / 2) + x / 2;
                    u = data.get(lumaSize + chroma) & 0xff;
                    v = data.get(lumaSize + lumaSize / 4 + chroma) & 0xff;
                }
                u -= 128;
                v -= 128;
                // Fixed-point BT.601 scaled by 256, with +128 for rounding; luma 235 and u = v =
                // 128 give (298*219 + 128) >> 8 = 255, which is white.
                int r = clamp((298 * luma + 409 * v + 128) >> 8);
                int g = clamp((298 * luma - 100 * u - 208 * v + 128) >> 8);
                int b = clamp((298 * luma + 516 * u + 128) >> 8);
                texture[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        mTexture = texture;
        mTextureWidth = width;
        mTextureHeight = height;
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }

    @Override
    public boolean hasTextureBuilt() {
        return mTexture != null;
    }

    @Override
    public int drawFrame() {
        Surface surface = sSurface.get();
        // With no texture or a zero-size surface, nothing is drawn and no further draws are asked
        // for.
        if (mTexture == null || surface.pixels.length == 0) {
            return 0;
        }
        int x0 = 0;
        int y0 = 0;
        int width = surface.width;
        int height = surface.height;
        if (mScaleMode != TPPlayerCommon.TPPLAYER_DISPLAY_SCALE_MODE_FILL) {
            // A display ratio of 0 or less falls back to the picture's own width/height.
            float ratio = mDisplayRatio > 0 ? mDisplayRatio : (float) mTextureWidth / mTextureHeight;
            // On a 1000x500 surface with ratio 4/3 the width becomes round(666.7) = 667, centred
            // at x0 = 166.
            if (width > height * ratio) {
                width = Math.round(height * ratio);
                x0 = (surface.width - width) / 2;
            } else {
                height = Math.round(width / ratio);
                y0 = (surface.height - height) / 2;
            }
        }
        // The layout is kept so toTexture can map touches through the last drawn frame.
        mSurfaceWidth = surface.width;
        mSurfaceHeight = surface.height;
        mArea[0] = x0;
        mArea[1] = y0;
        mArea[2] = width;
        mArea[3] = height;
        // Fills the whole surface, so the bars around the picture take this program's background
        // colour.
        Arrays.fill(surface.pixels, mBackgroundColor);
        boolean flipV = mOption != null && mOption.verticalMirror;
        boolean flipU = mOption != null && mOption.horizontalMirror;
        for (int y = 0; y < height; y++) {
            // Rows are sampled at their centres; at zoom 2 with centre 0.5 they cover v 0.25 to
            // 0.75.
            float v = mCenterV + ((y + 0.5f) / height - 0.5f) / mZoom;
            // Clamped to the last row because v can reach exactly 1.
            int ty = Math.min((int) ((flipV ? 1 - v : v) * mTextureHeight), mTextureHeight - 1);
            for (int x = 0; x < width; x++) {
                float u = mCenterU + ((x + 0.5f) / width - 0.5f) / mZoom;
                int tx = Math.min((int) ((flipU ? 1 - u : u) * mTextureWidth), mTextureWidth - 1);
                surface.pixels[(y0 + y) * surface.width + x0 + x] = mTexture[ty * mTextureWidth + tx];
            }
        }
        // Only whether the cruise value is zero matters.
        if (mCruise == 0) {
            return 0;
        }
        // Pans right by 0.002 per draw and wraps to 0 at the right edge; zoomChanged lifts 0 to
        // the half width, so at zoom 1 the window never moves.
        mCenterU = mCenterU + 0.5f / mZoom >= 1f ? 0f : mCenterU + 0.002f;
        zoomChanged();
        return 1;
    }

    @Override
    public void setDisplayInfo(TPByteArrayJNI displayInfo) {
        // lens data for dewarping, which this program does not do
    }

    @Override
    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
    }

    @Override
    public void setScaleMode(int scaleMode, float displayRatio, float verticalOffset) {
        // This program does not use the vertical offset.
        mScaleMode = scaleMode;
        mDisplayRatio = displayRatio;
    }

    @Override
    public void setScreenRatio(float ratio) {
        // the surface size gives the ratio here
    }

    @Override
    public int getDisplayParamsLength() {
        return DISPLAY_PARAMS_LENGTH;
    }

    @Override
    public void getDisplayParams(TPByteArray displayParams) {
        displayParams.seek(0);
        displayParams.putFloat(mZoom);
        displayParams.putFloat(mCenterU);
        displayParams.putFloat(mCenterV);
    }

    @Override
    public boolean isInTransition() {
        return mCruise != 0;
    }

    @Override
    public void cancelTransition() {
        mCruise = 0;
    }

    @Override
    public void setCruise(int msec) {
        mCruise = msec;
    }

    @Override
    public int singleTouch(int action, float x, float y, long moveRate) {
        // Panning works only when zoomed in. The move is halved because vertex units span 2 across
        // the surface, and divided by the zoom so the picture follows the finger. U and V take
        // opposite signs because V grows downward while y grows upward.
        if (action == MotionEvent.ACTION_MOVE && mZoom > 1f) {
            mCenterU -= (x - mLastX) / 2 / mZoom;
            mCenterV += (y - mLastY) / 2 / mZoom;
            zoomChanged();
        }
        // Updated on every action, so a down event sets the starting point for the next move.
        mLastX = x;
        mLastY = y;
        return 0;
    }

    @Override
    public int doubleTouch(int action, float x1, float y1, float x2, float y2) {
        float distance = (float) Math.hypot(x2 - x1, y2 - y1);
        // Scales the zoom by the change in finger distance within 1..8; going from 0.2 to 0.4 at
        // zoom 1.5 gives 3. A last distance of 0 skips the first move.
        if (action == MotionEvent.ACTION_MOVE && mLastDistance > 0) {
            mZoom = Math.max(1f, Math.min(MAX_ZOOM, mZoom * distance / mLastDistance));
            zoomChanged();
        }
        // Up resets the distance so the next gesture does not jump.
        mLastDistance = action == MotionEvent.ACTION_UP ? 0 : distance;
        return 0;
    }

    @Override
    public int doubleClick(float x, float y, int zoomType) {
        // Toggles: when zoomed in it resets to the whole picture, otherwise it zooms 2x on the
        // tapped point; zoomType is ignored.
        if (mZoom > 1f) {
            cancelZoom();
        } else {
            float[] uv = toTexture(x, y);
            mZoom = 2f;
            mCenterU = uv[0];
            mCenterV = uv[1];
            zoomChanged();
        }
        return 0;
    }

    @Override
    public void cancelZoom() {
        mZoom = 1f;
        mCenterU = 0.5f;
        mCenterV = 0.5f;
        zoomChanged();
    }

    @Override
    public boolean isInVideoArea(float x, float y) {
        float[] uv = toTexture(x, y);
        float half = 0.5f / mZoom;
        // At zoom 1, points in the bars map outside 0..1 and return false.
        return Math.abs(uv[0] - mCenterU) <= half && Math.abs(uv[1] - mCenterV) <= half;
    }

    /** Vertex coordinates to picture coordinates (0..1, top-left origin). */
    private float[] toTexture(float x, float y) {
        // Inverts the renderer's pixel-to-vertex mapping, e.g. x -0.5 on an 800 px surface gives
        // 200 px.
        float px = (x + 1) / 2 * mSurfaceWidth;
        float py = (1 - y) / 2 * mSurfaceHeight;
        // Position within the drawn area, passed through the zoom window as drawFrame samples it;
        // Math.max avoids dividing by zero before the first draw.
        float u = mCenterU + ((px - mArea[0]) / Math.max(mArea[2], 1) - 0.5f) / mZoom;
        float v = mCenterV + ((py - mArea[1]) / Math.max(mArea[3], 1) - 0.5f) / mZoom;
        return new float[]{u, v};
    }

    private void zoomChanged() {
        float half = 0.5f / mZoom;
        // Keeps the 1/zoom-wide window inside the picture; at zoom 1 both centres are fixed at
        // 0.5.
        mCenterU = Math.max(half, Math.min(1 - half, mCenterU));
        mCenterV = Math.max(half, Math.min(1 - half, mCenterV));
        if (mListener != null) {
            mListener.onWinPlaneParamsUpdate(mCenterV - half, mCenterV + half, mCenterU - half, mCenterU + half);
        }
    }

    @Override
    public boolean readPixelsRGBA8888(int x, int y, int width, int height, Bitmap bitmap) {
        int[] pixels = readPixels(x, y, width, height, true);
        if (pixels == null) {
            return false;
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return true;
    }

    @Override
    public boolean readPixels2JpgFile(int x, int y, int width, int height, String path, boolean flip) {
        // With flip the rows are reversed so the JPEG comes out upright; without it the bottom row
        // comes first.
        int[] pixels = readPixels(x, y, width, height, !flip);
        if (pixels == null) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        try (OutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        } finally {
            bitmap.recycle();
        }
    }

    /** The surface's pixels in the rectangle, whose y counts from the bottom as in GL. */
    private static int[] readPixels(int x, int y, int width, int height, boolean bottomUp) {
        Surface surface = sSurface.get();
        // An empty rectangle or one outside the surface gives null rather than a partial read.
        if (width <= 0 || height <= 0 || x + width > surface.width || y + height > surface.height) {
            return null;
        }
        int[] pixels = new int[width * height];
        for (int row = 0; row < height; row++) {
            // y counts from the bottom, so y 0 is the surface's last row.
            int source = surface.height - 1 - (y + row);
            int target = bottomUp ? row : height - 1 - row;
            System.arraycopy(surface.pixels, source * surface.width + x, pixels, target * width, width);
        }
        return pixels;
    }
}
