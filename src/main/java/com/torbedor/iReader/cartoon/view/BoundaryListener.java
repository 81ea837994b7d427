package com.torbedor.iReader.cartoon.view;

/**
 * Told when scrolling runs past the first or the last page of what is loaded.
 */
public interface BoundaryListener {
    void onReachTop();

    void onReachBottom();
}
