package com.torbedor.iReader.read.ui;

import app.task.Observer2;
import app.task.Subject;

/**
 * The pending order work finished after a return from the fee page: the waiting chapter is opened
 * again, or the dialog just closes.
 */
class OrderTaskDoneCallback implements Observer2 {
    final BookBrowserFragment fragment;
    final boolean isCartoon;
    final int chapterId;

    OrderTaskDoneCallback(BookBrowserFragment fragment, boolean isCartoon, int chapterId) {
        this.fragment = fragment;
        this.isCartoon = isCartoon;
        this.chapterId = chapterId;
    }

    @Override
    public void onNotify(Subject subject, boolean success, Object arg) {
        fragment.isLoadingBook = false;
        fragment.hideProgressDialog();
        if (success && chapterId > 0 && fragment.book != null && fragment.book.getBookItem() != null) {
            fragment.openChapterAndRefresh(fragment.book.getBookItem().mBookID, chapterId);
        }
    }
}
