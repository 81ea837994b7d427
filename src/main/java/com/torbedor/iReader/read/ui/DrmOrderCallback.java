package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.core.valviVio.bean.DrmResultInfo;
import com.vellelor.xincao.xdxssq.R;

import app.task.Observer2;
import app.task.Subject;

/**
 * The chapter of an auto-ordered book was bought after a DRM refusal: reading goes on at it; a
 * failure is told.
 */
class DrmOrderCallback implements Observer2 {
    final BookBrowserFragment fragment;
    final DrmResultInfo info;

    DrmOrderCallback(BookBrowserFragment fragment, DrmResultInfo info) {
        this.fragment = fragment;
        this.info = info;
    }

    @Override
    public void onNotify(Subject subject, boolean success, Object arg) {
        if (success) {
            fragment.mChapterFeeIndex = info.chapterId;
            APP.sendMessage(90073, Integer.valueOf(info.chapterId));
        } else {
            APP.showToast(R.string.chapter_accept_fail);
        }
    }
}
