/*
 * Bundles the shader build settings in final fields set only by the constructor, so an option
 * never changes after it is made.
 */
package com.jaltatia.media.jni;

/** How a {@link JNIGLProgram} builds its picture. */
public class JNIShaderBuildOption {
    public final boolean verticalMirror;
    public final boolean horizontalMirror;
    public final boolean hazeRemoval;
    public final boolean dewarping;
    /**
     * Held as a long, not as a JNIDewarpParameter object.
     */
    public final long dewarpParameter;
    public final int displayMode;

    public JNIShaderBuildOption(boolean verticalMirror, boolean horizontalMirror, boolean hazeRemoval,
                                boolean dewarping, long dewarpParameter, int displayMode) {
        this.verticalMirror = verticalMirror;
        this.horizontalMirror = horizontalMirror;
        this.hazeRemoval = hazeRemoval;
        this.dewarping = dewarping;
        this.dewarpParameter = dewarpParameter;
        this.displayMode = displayMode;
    }
}
