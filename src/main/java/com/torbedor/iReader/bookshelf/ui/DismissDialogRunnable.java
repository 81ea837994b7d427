/*
 * Closes the fragment's progress dialog through its progress helper when this posted runnable
 * executes.
 */
package com.torbedor.iReader.bookshelf.ui;

class DismissDialogRunnable implements Runnable {
    final BookShelfFragment fragment;

    DismissDialogRunnable(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.progressHelper.dismissDialog();
    }
}
