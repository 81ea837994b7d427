package com.torbedor.iReader.JNI.engine;

/**
 * Follows the engine while it counts the pages of a whole book.
 */
public interface JNIDividePageCallback {
    void onStart();

    void onChange(int percent);

    void onEnd();
}
