package com.torbedor.iReader.cartoon.view;

/**
 * Told by CartoonTouchDetector of a double tap at a view position.
 */
public interface CartoonTapListener {
    void onDoubleTap(int x, int y);
}
