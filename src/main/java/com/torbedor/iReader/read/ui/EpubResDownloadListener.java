package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.app.APP;
import com.vellelor.xincao.xdxssq.R;

import app.task.Observer2;
import app.task.Subject;

/**
 * The serialized book's resource pack came: the page is drawn again with it; a failure is told.
 */
class EpubResDownloadListener implements Observer2 {
    final BookBrowserFragment fragment;
    final String resPathName;
    final int bookId;

    EpubResDownloadListener(BookBrowserFragment fragment, String resPathName, int bookId) {
        this.fragment = fragment;
        this.resPathName = resPathName;
        this.bookId = bookId;
    }

    @Override
    public void onNotify(Subject subject, boolean success, Object arg) {
        if (success) {
            fragment.getHandler().post(new DelayedRefreshRunnable(fragment));
        } else {
            APP.showToast(R.string.chapter_accept_fail);
        }
    }
}
