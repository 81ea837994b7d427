package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

/**
 * Answer to "add this book to your bookshelf?" on leaving a newly opened book: confirming keeps
 * the book's shelf row, cancelling removes it; either way the reader is left.
 */
class AddShelfDialogListener implements IDefaultFooterListener {
    private static final int EVENT_CONFIRM = 11;
    private static final int EVENT_CANCEL = 12;

    final BookBrowserFragment fragment;

    AddShelfDialogListener(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEvent(int which, Object v) {
        if (which != EVENT_CONFIRM && which != EVENT_CANCEL) {
            return;
        }
        if (which == EVENT_CANCEL && fragment.book != null && fragment.book.getBookItem() != null) {
            DBAdapter.getInstance().deleteBook(fragment.book.getBookItem().mID);
        }
        fragment.exitReader();
    }
}
