package com.jaltatia.media.common;

import android.content.Context;
import android.opengl.GLSurfaceView;

/** A GLSurfaceView that shows video: the scale and colour settings its renderers keep. */
public abstract class TPVideoView extends GLSurfaceView {
    public TPVideoView(Context context) {
        super(context);
    }

    public abstract void setScaleMode(int scaleMode);

    public abstract void setScaleMode(int scaleMode, float displayRatio, int verticalOffset);

    public abstract int getScaleMode();

    public abstract float getDisplayRatio();

    public abstract int getVerticalOffset();

    public abstract void setVideoBackgroundColor(int color);

    public abstract int getVideoBackgroundColor();

    /** Called once a frame is drawn; the view is shown from then on. */
    protected void startDisplay() {
        if (getVisibility() != VISIBLE) {
            post(new Runnable() {
                @Override
                public void run() {
                    setVisibility(VISIBLE);
                }
            });
        }
    }
}
