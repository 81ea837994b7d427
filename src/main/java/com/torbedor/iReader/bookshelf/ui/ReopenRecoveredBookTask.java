/*
 * When run, calls the fragment's openBookActivity with both flags false, holding the fragment
 * until then.
 */
package com.torbedor.iReader.bookshelf.ui;

class ReopenRecoveredBookTask implements Runnable {
    final BookShelfFragment fragment;

    ReopenRecoveredBookTask(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.openBookActivity(false, false);
    }
}
