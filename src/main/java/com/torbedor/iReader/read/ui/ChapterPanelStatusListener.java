package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.ui.window.ListenerWindowStatus;

/**
 * When the contents panel of the HTML reader closes, the navigation bar hides again.
 */
class ChapterPanelStatusListener implements ListenerWindowStatus {
    final Activity_BookBrowser_HTML owner;

    ChapterPanelStatusListener(Activity_BookBrowser_HTML owner) {
        this.owner = owner;
    }

    @Override
    public void onOpened(int id) {
    }

    @Override
    public void onClosed(int id) {
        owner.hideNavigationBarIfIdle();
    }
}
