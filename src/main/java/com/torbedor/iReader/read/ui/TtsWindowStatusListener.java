package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.WindowReadTTS;

/**
 * When the read-aloud window closes, it is let go and the navigation bar hides again.
 */
class TtsWindowStatusListener implements ListenerWindowStatus {
    final BookBrowserFragment fragment;
    final WindowReadTTS window;

    TtsWindowStatusListener(BookBrowserFragment fragment, WindowReadTTS window) {
        this.fragment = fragment;
        this.window = window;
    }

    @Override
    public void onOpened(int id) {
    }

    @Override
    public void onClosed(int id) {
        if (fragment.mNextWindow == window) {
            fragment.mNextWindow = null;
        }
        fragment.hideNavigationBarIfNeeded();
    }
}
