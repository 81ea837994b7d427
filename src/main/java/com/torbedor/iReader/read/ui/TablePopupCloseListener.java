package com.torbedor.iReader.read.ui;

/**
 * The table popup closed: it is let go and the navigation bar hides again.
 */
class TablePopupCloseListener implements TablePopup.Listener {
    final BookBrowserFragment fragment;

    TablePopupCloseListener(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismissed() {
        fragment.adPopup = null;
        fragment.hideNavigationBarIfNeeded();
    }
}
