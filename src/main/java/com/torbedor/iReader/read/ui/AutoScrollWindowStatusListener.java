package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.WindowAutoScroll;

/**
 * Scrolling waits while its settings window is open and goes on once it closes.
 */
class AutoScrollWindowStatusListener implements ListenerWindowStatus {
    final BookBrowserFragment fragment;
    final WindowAutoScroll window;

    AutoScrollWindowStatusListener(BookBrowserFragment fragment, WindowAutoScroll window) {
        this.fragment = fragment;
        this.window = window;
    }

    @Override
    public void onOpened(int id) {
    }

    @Override
    public void onClosed(int id) {
        fragment.autoScrollWindow = null;
        if (fragment.layoutCore.mIsAutoScrolling) {
            fragment.layoutCore.onResumeAutoScroll();
        }
    }
}
