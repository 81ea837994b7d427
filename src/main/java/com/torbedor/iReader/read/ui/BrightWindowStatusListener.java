package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.ui.window.ListenerWindowStatus;

/**
 * When the brightness window of the HTML reader closes, it is let go and the navigation bar hides
 * again.
 */
class BrightWindowStatusListener implements ListenerWindowStatus {
    final Activity_BookBrowser_HTML owner;

    BrightWindowStatusListener(Activity_BookBrowser_HTML owner) {
        this.owner = owner;
    }

    @Override
    public void onOpened(int id) {
    }

    @Override
    public void onClosed(int id) {
        owner.brightWindow = null;
        owner.hideNavigationBarIfIdle();
    }
}
