package com.torbedor.iReader.read.ui;

import android.view.View;

import com.torbedor.iReader.ui.extension.view.listener.ListenerChangeSeek;

/**
 * The progress window's bar let go: the same jump as the menu's bar.
 */
class ProgressWindowSeekListener implements ListenerChangeSeek {
    final BookBrowserFragment fragment;
    final String position;
    final boolean byPage;

    ProgressWindowSeekListener(BookBrowserFragment fragment, String position, boolean byPage) {
        this.fragment = fragment;
        this.position = position;
        this.byPage = byPage;
    }

    @Override
    public void onChangeSeek(View view, int progress) {
        new MenuSeekListener(fragment, position, byPage).onChangeSeek(view, progress);
    }
}
