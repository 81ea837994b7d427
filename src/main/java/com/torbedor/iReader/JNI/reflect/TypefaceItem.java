package com.torbedor.iReader.JNI.reflect;

import android.graphics.Typeface;

import java.io.File;

/**
 * A typeface loaded from a font file, kept in the manager's small cache.
 */
class TypefaceItem {
    File file;
    Typeface tf;
}
