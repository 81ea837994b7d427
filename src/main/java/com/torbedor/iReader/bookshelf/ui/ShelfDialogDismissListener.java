/*
 * Clears the fragment's isBatchMoving flag when the dialog closes, so a running
 * MoveBooksToClassTask loop stops after its current book.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.DialogInterface;

class ShelfDialogDismissListener implements DialogInterface.OnDismissListener {
    final BookShelfFragment fragment;

    ShelfDialogDismissListener(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        fragment.isBatchMoving = false;
    }
}
