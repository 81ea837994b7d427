package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.app.APP;

import app.task.Observer2;
import app.task.Subject;

/**
 * The DRM token of a chapter came: the chapter is opened again; without it the open fails.
 */
class DrmTokenCallback implements Observer2 {
    final BookBrowserFragment fragment;
    final int chapterId;
    final int bookId;

    DrmTokenCallback(BookBrowserFragment fragment, int chapterId, int bookId) {
        this.fragment = fragment;
        this.chapterId = chapterId;
        this.bookId = bookId;
    }

    @Override
    public void onNotify(Subject subject, boolean success, Object arg) {
        if (success) {
            APP.sendEmptyMessage(90004);
        } else {
            APP.sendEmptyMessage(406);
        }
    }
}
