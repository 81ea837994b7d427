package com.torbedor.iReader.JNI.ui;

import android.graphics.RectF;

/**
 * The surface the layout engine draws its pages on.
 */
public interface JNIGLRender {
    void addRectF(RectF rect);

    void delRectF(RectF rect);

    void clrShap();

    void requestRender();
}
