package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.WindowReadHighlight;

/**
 * When the highlight menu closes, the selection goes unless a highlight was chosen, and the
 * navigation bar hides again.
 */
class HighlightWindowStatusListener implements ListenerWindowStatus {
    final BookBrowserFragment fragment;
    final WindowReadHighlight window;
    final boolean isShowDict;

    HighlightWindowStatusListener(BookBrowserFragment fragment, WindowReadHighlight window, boolean isShowDict) {
        this.fragment = fragment;
        this.window = window;
        this.isShowDict = isShowDict;
    }

    @Override
    public void onOpened(int id) {
    }

    @Override
    public void onClosed(int id) {
        if (fragment.mBookHighLight == null) {
            fragment.clearHighLightSelection();
        }
        fragment.hideNavigationBarIfNeeded();
    }
}
