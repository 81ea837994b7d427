package com.torbedor.iReader.read.ui;

/**
 * Runs just after the menu is toggled: the status bar is put right for the system versions that
 * need it.
 */
class BookResultUpdateTask implements Runnable {
    final BookBrowserFragment fragment;

    BookResultUpdateTask(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.applyStatusBarFix();
    }
}
