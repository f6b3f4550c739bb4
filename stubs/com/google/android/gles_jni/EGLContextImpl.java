// Stands in for the phone's EGL under Robolectric: an EGL context with no GL behind it (there is
// no GPU here). The real class calls native code, which the JVM does not have.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
    long mEGLContext;

    public EGLContextImpl(long context) {
        mEGLContext = context;
    }

    @Override
    public GL getGL() {
        return null;
    }
}
