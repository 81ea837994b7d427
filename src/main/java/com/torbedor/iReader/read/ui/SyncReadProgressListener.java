package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

/**
 * "Continue where you read on another device?": the confirm button (11) jumps there.
 */
class SyncReadProgressListener implements IDefaultFooterListener {
    final BookBrowserFragment fragment;

    SyncReadProgressListener(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEvent(int which, Object v) {
        if (which == 11 && fragment.cloudBook != null && fragment.cloudBook.bookPath != null) {
            fragment.layoutCore.onGotoPosition(fragment.cloudBook.bookPath);
        }
    }
}
