package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.app.APP;

/**
 * Cancelling the "opening" progress while a book's open is being retried stops the open and
 * leaves the reader.
 */
class OpenCancelListener implements APP.ProgressCancelListener {
    final BookBrowserFragment fragment;

    OpenCancelListener(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(Object extra) {
        if (fragment.layoutCore != null) {
            fragment.layoutCore.cancelOpen();
        }
        fragment.finish();
    }
}
