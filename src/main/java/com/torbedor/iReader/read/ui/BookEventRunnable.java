package com.torbedor.iReader.read.ui;

import event.BookEvent;

/**
 * A book event on the main thread: the page is drawn again with what changed.
 */
class BookEventRunnable implements Runnable {
    final BookBrowserFragment fragment;
    final BookEvent event;

    BookEventRunnable(BookBrowserFragment fragment, BookEvent event) {
        this.fragment = fragment;
        this.event = event;
    }

    @Override
    public void run() {
        fragment.refreshPage();
    }
}
