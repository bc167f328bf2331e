/*
 * Sets up EGL on the default display with a chosen config and an OpenGL ES 2 context, then keeps
 * at most one surface, window or pbuffer, current on the calling thread. The calls go in this
 * order: config if needed, initEgl, a create*Surface call, swapBuffers for each frame, and finally
 * destroySurface or deinitEgl. Creating a surface first destroys the previous one, and deinitEgl
 * tears down the surface, the context and the display in that order.
 */
package com.jaltatia.media.common;

import android.opengl.EGL14;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * EGL帮助类，依赖于EGL库
 * EGL是OpenGl ES和NativeWindow的中间桥梁，
 * 使用EGL创建一个渲染窗口（Surface）。
 */
/** @hide */
public class EGLHelper {
    private EGL10 mEgl;
    private EGLDisplay mEglDisplay;
    private EGLConfig mEglConfig;
    private EGLSurface mEglSurface;
    private EGLContext mEglContext;

    /**
     * Internal selectors for createSurface; the public methods pass WINDOW or PBUFFER.
     */
    private static final int EGLHELPER_SURFACE_TYPE_PBUFFER = 0x0001;
    private static final int EGLHELPER_SURFACE_TYPE_PIXMAP  = 0x0002;
    private static final int EGLHELPER_SURFACE_TYPE_WINDOW  = 0x0003;

    // 配置EGL
    private int mRedSize = 8;
    private int mGreenSize = 8;
    private int mBlueSize = 8;
    private int mAlphaSize = 8;
    private int mDepthSize = 16;
    private int mRenderType = EGL14.EGL_OPENGL_ES2_BIT;

    public static final int EGLHELPER_EC_OK = 0;
    public static final int EGLHELPER_EC_CONFIG_NOT_SUPPORT = -1;

    /**
     * 配置EGL，主要是配置参数必须在初始化前设置
     *
     * @param red   颜色分量大小
     * @param green 颜色分量大小
     * @param blue  颜色分量大小
     * @param alpha 颜色分量大小
     * @param depth 深度分量大小
     * @param type  OpenGL ES版本
     */
    public void config(int red, int green, int blue, int alpha, int depth, int type) {
        // Only initEgl reads these fields, so changes made after initialization take effect at the
        // next initEgl.
        mRedSize = red;
        mGreenSize = green;
        mBlueSize = blue;
        mAlphaSize = alpha;
        mDepthSize = depth;
        mRenderType = type;
    }

    /**
     * 初始化EGL环境
     *
     * @return 0，初始化成功，其它值，配置不支持
     */
    public int initEgl() {
        mEgl = (EGL10) (EGLContext.getEGL());
        mEglDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        mEgl.eglInitialize(mEglDisplay, version);

        int[] configAttribs = {
                EGL10.EGL_RED_SIZE, mRedSize,
                EGL10.EGL_GREEN_SIZE, mGreenSize,
                EGL10.EGL_BLUE_SIZE, mBlueSize,
                EGL10.EGL_ALPHA_SIZE, mAlphaSize,
                EGL10.EGL_DEPTH_SIZE, mDepthSize,
                EGL14.EGL_RENDERABLE_TYPE, mRenderType,
                EGL10.EGL_NONE
        };
        int[] configCounts = new int[1];
        // The first call passes no array and only counts matching configs; a count of zero means
        // the requested sizes are unsupported, and no context is created.
        mEgl.eglChooseConfig(mEglDisplay, configAttribs, null, 0, configCounts);
        if (configCounts[0] == 0) {
            return EGLHELPER_EC_CONFIG_NOT_SUPPORT;
        }

        EGLConfig[] configs = new EGLConfig[configCounts[0]];
        mEgl.eglChooseConfig(mEglDisplay, configAttribs, configs, configCounts[0], configCounts);

        // The first of the matching configs is used.
        mEglConfig = configs[0];

        // The context always asks for client version 2, whatever mRenderType holds.
        int[] contextAttribs = {
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL10.EGL_NONE
        };
        mEglContext = mEgl.eglCreateContext(mEglDisplay, mEglConfig, EGL10.EGL_NO_CONTEXT, contextAttribs);

        // No surface exists yet; a create*Surface call must follow before any drawing.
        mEglSurface = null;

        return EGLHELPER_EC_OK;
    }

    public void deinitEgl() {
        destroySurfaceImp();
        // The surface is released and unbound before the context is destroyed and the display
        // terminated.
        mEgl.eglDestroyContext(mEglDisplay, mEglContext);
        mEgl.eglTerminate(mEglDisplay);
    }

    public boolean createWindowSurface(Object winPtr) {
        // The -1 size has no effect for window surfaces, whose attribute list is null.
        return createSurface(EGLHELPER_SURFACE_TYPE_WINDOW, winPtr, -1, -1);
    }

    public boolean createPbufferSurface(int width, int height) {
        return createSurface(EGLHELPER_SURFACE_TYPE_PBUFFER, null, width, height);
    }

    public void destroySurface() { destroySurfaceImp(); }

    private boolean createSurface(int surfaceType, Object winPtr, int width, int height) {
        // These checks throw when initEgl has not run, or when it returned the unsupported-config
        // code, because mEglConfig is then still null.
        if (mEgl == null) {
            throw new RuntimeException("egl not initialized");
        }
        if (mEglDisplay == null) {
            throw new RuntimeException("eglDisplay not initialized");
        }
        if (mEglConfig == null) {
            throw new RuntimeException("mEglConfig not initialized");
        }

        // Replacing the surface instead of adding one keeps only one surface alive.
        destroySurfaceImp();

        int[] surfaceAttribs = {
                EGL10.EGL_WIDTH, width,
                EGL10.EGL_HEIGHT, height,
                EGL10.EGL_NONE
        };

        switch (surfaceType) {
            case EGLHELPER_SURFACE_TYPE_PIXMAP:
                mEglSurface = mEgl.eglCreatePixmapSurface(mEglDisplay, mEglConfig, winPtr, surfaceAttribs);
                break;
            case EGLHELPER_SURFACE_TYPE_WINDOW:
                mEglSurface = mEgl.eglCreateWindowSurface(mEglDisplay, mEglConfig, winPtr, null);
                break;
            case EGLHELPER_SURFACE_TYPE_PBUFFER:
            default:
                mEglSurface = mEgl.eglCreatePbufferSurface(mEglDisplay, mEglConfig, surfaceAttribs);
                break;
        }

        // A failed creation returns false with no current surface; EGL_BAD_NATIVE_WINDOW is logged
        // separately because it concerns the object passed in.
        if (mEglSurface == null || mEglSurface == EGL10.EGL_NO_SURFACE) {
            int error = mEgl.eglGetError();
            if (error == EGL10.EGL_BAD_NATIVE_WINDOW) {
                Log.e("EglHelper", "createWindowSurface returned EGL_BAD_NATIVE_WINDOW.");
            }
            return false;
        }

        // Binding to the calling thread can fail after creation; the surface is then kept and
        // released by the next destroy.
        if(!mEgl.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext)) {
            return false;
        }

        return true;
    }

    private void destroySurfaceImp() {
        if (mEglSurface != null && mEglSurface != EGL10.EGL_NO_SURFACE) {
            // Unbinding first means the surface is not current when it is destroyed, and setting
            // the field to null makes repeated calls do nothing.
            mEgl.eglMakeCurrent(mEglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            mEgl.eglDestroySurface(mEglDisplay, mEglSurface);
            mEglSurface = null;
        }
    }

    public void swapBuffers() {
        // Presents the current surface, so it needs a successful create*Surface call first.
        mEgl.eglSwapBuffers(mEglDisplay, mEglSurface);
    }
}
