package com.torbedor.iReader.read.ui;

import android.view.View;

import com.torbedor.iReader.View.box.listener.ListenerSeekBtnClick;

/**
 * The progress window's step buttons: the same jump as the menu's.
 */
class ProgressWindowSeekBtnListener implements ListenerSeekBtnClick {
    final BookBrowserFragment fragment;
    final String position;
    final boolean byPage;

    ProgressWindowSeekBtnListener(BookBrowserFragment fragment, String position, boolean byPage) {
        this.fragment = fragment;
        this.position = position;
        this.byPage = byPage;
    }

    @Override
    public void onSeekBtnClick(View view, int progress, int max) {
        new MenuSeekListener(fragment, position, byPage).onChangeSeek(view, progress);
    }
}
