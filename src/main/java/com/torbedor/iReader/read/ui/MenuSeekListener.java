package com.torbedor.iReader.read.ui;

import android.view.View;

import com.torbedor.iReader.ui.extension.view.listener.ListenerChangeSeek;

/**
 * The menu's progress bar let go: the book jumps to the page (paging by page) or to the
 * percentage (0..10000) it shows. The position before the jump is kept for the way back.
 */
class MenuSeekListener implements ListenerChangeSeek {
    final BookBrowserFragment fragment;
    final String position;
    final boolean byPage;

    MenuSeekListener(BookBrowserFragment fragment, String position, boolean byPage) {
        this.fragment = fragment;
        this.position = position;
        this.byPage = byPage;
    }

    @Override
    public void onChangeSeek(View view, int progress) {
        if (byPage) {
            fragment.layoutCore.onGotoPage(progress);
        } else {
            fragment.layoutCore.onGotoPercent(progress / 10000.0f);
        }
    }
}
