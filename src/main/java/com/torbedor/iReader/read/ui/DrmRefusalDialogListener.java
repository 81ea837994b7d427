package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.core.valviVio.bean.DrmResultInfo;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

/**
 * The DRM refusal dialog: the confirm button (11) asks for the chapter's token again; any other
 * choice leaves the reader when the book never opened.
 */
class DrmRefusalDialogListener implements IDefaultFooterListener {
    final BookBrowserFragment fragment;
    final DrmResultInfo info;

    DrmRefusalDialogListener(BookBrowserFragment fragment, DrmResultInfo info) {
        this.fragment = fragment;
        this.info = info;
    }

    @Override
    public void onEvent(int which, Object v) {
        if (which == 11) {
            fragment.openChapterAndRefresh(info.bookId, info.chapterId);
        } else if (which != 1 && !fragment.bookOpened) {
            fragment.finish();
        }
    }
}
