package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.app.APP;
import com.vellelor.xincao.xdxssq.R;

import app.task.Observer2;
import app.task.Subject;

/**
 * The fee request for the chapter waiting on sign-in ended: on success the chapter opens, on
 * failure the user is told.
 */
class ChapFeeCallback implements Observer2 {
    final BookBrowserFragment fragment;

    ChapFeeCallback(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNotify(Subject subject, boolean success, Object arg) {
        APP.hideProgressDialog();
        if (success && fragment.book != null && fragment.book.getBookItem() != null) {
            APP.sendMessage(90073, Integer.valueOf(fragment.mChapterFeeIndex));
        } else {
            APP.showToast(R.string.chapter_accept_fail);
        }
        fragment.mChapterFeeIndex = -1;
        fragment.isPendingLogin = false;
    }
}
