package com.torbedor.iReader.JNI.ui;

/**
 * Told when a jump (chapter, page, percent, position) has been laid out.
 */
public interface JNINavigationCallback {
    void onNavigationSuccess();
}
