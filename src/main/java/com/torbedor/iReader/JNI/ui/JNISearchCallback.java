package com.torbedor.iReader.JNI.ui;

/**
 * Receives the results of the engine's text search.
 */
public interface JNISearchCallback {
    void onSearchStart();

    void onSearchEnd(boolean hasFound);

    void onFind(String pos, String prePos, String summary);
}
