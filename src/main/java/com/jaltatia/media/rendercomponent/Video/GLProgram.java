package com.jaltatia.media.rendercomponent.Video;

import android.graphics.Bitmap;

import com.jaltatia.applibs.util.TPByteArray;
import com.jaltatia.applibs.util.TPByteArrayJNI;
import com.jaltatia.media.jni.JNIShaderBuildOption;
import com.jaltatia.media.jni.TPAVFrame;

/**
 * Draws video frames on the render thread's surface. Touch coordinates are in vertex space
 * (-1..1, y up); drawFrame() answers 0 when done, 1 while it needs more draws.
 */
public interface GLProgram {
    void buildProgram();

    void buildProgram(JNIShaderBuildOption option);

    void buildProgram(JNIShaderBuildOption option, TPByteArrayJNI displayParams);

    void buildTextures(TPAVFrame frame);

    boolean hasTextureBuilt();

    int drawFrame();

    void setDisplayInfo(TPByteArrayJNI displayInfo);

    void setBackgroundColor(int color);

    void setScaleMode(int scaleMode, float displayRatio, float verticalOffset);

    void setScreenRatio(float ratio);

    int getDisplayParamsLength();

    void getDisplayParams(TPByteArray displayParams);

    boolean isInTransition();

    void cancelTransition();

    void setCruise(int msec);

    int singleTouch(int action, float x, float y, long moveRate);

    int doubleTouch(int action, float x1, float y1, float x2, float y2);

    int doubleClick(float x, float y, int zoomType);

    void cancelZoom();

    boolean isInVideoArea(float x, float y);

    /** Reads the surface into the bitmap, rows bottom-up as GL reads them. */
    boolean readPixelsRGBA8888(int x, int y, int width, int height, Bitmap bitmap);

    /** Writes the surface as a JPEG file; {@code flip} turns GL's bottom-up rows upright. */
    boolean readPixels2JpgFile(int x, int y, int width, int height, String path, boolean flip);
}
