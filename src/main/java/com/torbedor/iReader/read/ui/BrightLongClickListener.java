package com.torbedor.iReader.read.ui;

import android.view.View;

import com.torbedor.iReader.ui.window.WindowReadBright;

/**
 * A long press on the eye-protect switch works as a tap and is consumed.
 */
class BrightLongClickListener implements View.OnLongClickListener {
    final BookBrowserFragment fragment;
    final WindowReadBright window;

    BrightLongClickListener(BookBrowserFragment fragment, WindowReadBright window) {
        this.fragment = fragment;
        this.window = window;
    }

    @Override
    public boolean onLongClick(View v) {
        new BrightClickListener(fragment, window).onClick(v);
        return true;
    }
}
