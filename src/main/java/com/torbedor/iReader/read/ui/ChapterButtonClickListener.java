package com.torbedor.iReader.read.ui;

import android.view.View;

import com.torbedor.iReader.ui.window.ReadMenu_Bar;

/**
 * The menu's previous and next chapter buttons (tagged "Pre" and "Next"); "Reset" goes back to
 * the place the menu opened at.
 */
class ChapterButtonClickListener implements View.OnClickListener {
    final BookBrowserFragment fragment;
    final ReadMenu_Bar menuBar;
    final String position;

    ChapterButtonClickListener(BookBrowserFragment fragment, ReadMenu_Bar menuBar, String position) {
        this.fragment = fragment;
        this.menuBar = menuBar;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if ("Pre".equals(tag)) {
            fragment.layoutCore.onPrevChap();
        } else if ("Next".equals(tag)) {
            fragment.layoutCore.onNextChap();
        } else if ("Reset".equals(tag) && position != null) {
            fragment.layoutCore.onGotoPosition(position);
        }
    }
}
