package com.torbedor.iReader.read.ui;

/**
 * The mark popup closed: it is let go and the navigation bar hides again.
 */
class ChapterPopupCloseListener implements ChapterPopup.Listener {
    final BookBrowserFragment fragment;

    ChapterPopupCloseListener(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismissed() {
        fragment.chapterPopup = null;
        fragment.hideNavigationBarIfNeeded();
    }
}
