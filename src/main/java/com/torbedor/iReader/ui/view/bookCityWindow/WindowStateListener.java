package com.torbedor.iReader.ui.view.bookCityWindow;

/** A book city window was shown (shown true) or hidden. */
public interface WindowStateListener {
    void onWindowStateChanged(int type, boolean shown);
}
