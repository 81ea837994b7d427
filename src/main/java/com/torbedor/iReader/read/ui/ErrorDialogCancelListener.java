package com.torbedor.iReader.read.ui;

import android.content.DialogInterface;

/**
 * The book-error list closed: the navigation bar hides again.
 */
class ErrorDialogCancelListener implements DialogInterface.OnDismissListener {
    final BookBrowserFragment fragment;

    ErrorDialogCancelListener(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        fragment.hideNavigationBarIfNeeded();
    }
}
