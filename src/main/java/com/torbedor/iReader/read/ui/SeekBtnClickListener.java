package com.torbedor.iReader.read.ui;

import android.view.View;

import com.torbedor.iReader.View.box.listener.ListenerSeekBtnClick;

/**
 * The step buttons beside the menu's progress bar: the book jumps to the new value as the bar
 * does.
 */
class SeekBtnClickListener implements ListenerSeekBtnClick {
    final BookBrowserFragment fragment;
    final String position;
    final boolean byPage;

    SeekBtnClickListener(BookBrowserFragment fragment, String position, boolean byPage) {
        this.fragment = fragment;
        this.position = position;
        this.byPage = byPage;
    }

    @Override
    public void onSeekBtnClick(View view, int progress, int max) {
        new MenuSeekListener(fragment, position, byPage).onChangeSeek(view, progress);
    }
}
