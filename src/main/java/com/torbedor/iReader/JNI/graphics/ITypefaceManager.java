package com.torbedor.iReader.JNI.graphics;

import android.graphics.Typeface;

/**
 * Gives the engine the typefaces it lays text out with.
 */
public interface ITypefaceManager {
    Typeface getTypeFace(String fontName, int style);

    boolean isSystemFontSupport(String name);

    boolean isHyFontSupport(String name);

    String getHyFontPath(String name);
}
