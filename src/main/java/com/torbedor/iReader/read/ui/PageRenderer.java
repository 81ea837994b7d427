package com.torbedor.iReader.read.ui;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer of the page surface. The page itself is drawn by the layout engine; the surface is
 * kept clear so that what the engine shows on the view stays visible.
 */
class PageRenderer implements GLSurfaceView.Renderer {
    final BookBrowserFragment fragment;

    PageRenderer(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0f, 0f, 0f, 0f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }
}
