/*
 * Shows the add-to-book-list dialog over the fragment's activity with the stored flag and book
 * names, an empty string as the third argument and null as the last. As a runnable, it can be
 * posted to run later.
 */
package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.app.APP;

class ShowAddToBookListDialogRunnable implements Runnable {
    final BookShelfFragment fragment;
    final boolean showFlag;
    final String[] bookNames;

    ShowAddToBookListDialogRunnable(BookShelfFragment fragment, boolean showFlag, String[] bookNames) {
        this.fragment = fragment;
        this.showFlag = showFlag;
        this.bookNames = bookNames;
    }

    @Override
    public void run() {
        APP.showAdd2BookListDialog(fragment.getActivity(), showFlag, "", bookNames, null);
    }
}
