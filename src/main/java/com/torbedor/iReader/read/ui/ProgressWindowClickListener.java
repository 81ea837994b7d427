package com.torbedor.iReader.read.ui;

import android.view.View;

/**
 * The progress window's buttons: previous and next chapter, and the reset back to where the
 * window opened.
 */
class ProgressWindowClickListener implements View.OnClickListener {
    final BookBrowserFragment fragment;
    final String position;

    ProgressWindowClickListener(BookBrowserFragment fragment, String position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        new ChapterButtonClickListener(fragment, null, position).onClick(v);
    }
}
