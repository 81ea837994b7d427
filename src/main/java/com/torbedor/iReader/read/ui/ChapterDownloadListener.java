package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.app.APP;
import com.vellelor.xincao.xdxssq.R;

import app.task.Observer2;
import app.task.Subject;

/**
 * The chapter of a serialized book came (or not) for a page turn: it is opened and jumped to, or
 * the engine hears that it failed.
 */
class ChapterDownloadListener implements Observer2 {
    final BookBrowserFragment fragment;
    final int bookId;
    final int chapterIndex;

    ChapterDownloadListener(BookBrowserFragment fragment, int bookId, int chapterIndex) {
        this.fragment = fragment;
        this.bookId = bookId;
        this.chapterIndex = chapterIndex;
    }

    @Override
    public void onNotify(Subject subject, boolean success, Object arg) {
        fragment.hideProgressDialog();
        if (success) {
            APP.sendMessage(90073, Integer.valueOf(chapterIndex + 1));
        } else {
            APP.showToast(R.string.chapter_accept_fail);
            fragment.layoutCore.notifyDownLoadChapFinish(false);
        }
    }
}
