package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.ui.window.ListenerWindowStatus;

/**
 * When the idea list closes, its state is reset, the selection goes and the page is redrawn.
 */
class IdeaWindowStatusListener implements ListenerWindowStatus {
    final BookBrowserFragment fragment;
    final boolean fromHighLight;

    IdeaWindowStatusListener(BookBrowserFragment fragment, boolean fromHighLight) {
        this.fragment = fragment;
        this.fromHighLight = fromHighLight;
    }

    @Override
    public void onOpened(int id) {
    }

    @Override
    public void onClosed(int id) {
        fragment.ideaListShown = false;
        fragment.ideaListLoading = false;
        if (fromHighLight) {
            fragment.clearHighLightSelection();
        }
        fragment.hideNavigationBarIfNeeded();
    }
}
