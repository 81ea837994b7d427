package com.torbedor.iReader.read.ui;

import android.view.View;

/**
 * The progress window's buttons: previous and next chapter, and the reset back to where the
 * window opened.
 */
class ShelfFolderTitle implements View.OnClickListener {
    final BookBrowserFragment fragment;
    final String position;

    ShelfFolderTitle(BookBrowserFragment fragment, String position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        new FlipAnimationListener(fragment, null, position).onClick(v);
    }
}
