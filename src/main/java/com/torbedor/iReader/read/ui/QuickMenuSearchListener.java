package com.torbedor.iReader.read.ui;

import android.graphics.Rect;

import com.torbedor.iReader.ui.window.WindowReadQuick;

/**
 * The quick menu's search button: the quick menu closes and the search window opens.
 */
class QuickMenuSearchListener implements WindowReadQuick.SearchRectListener {
    final BookBrowserFragment fragment;
    final WindowReadQuick window;

    QuickMenuSearchListener(BookBrowserFragment fragment, WindowReadQuick window) {
        this.fragment = fragment;
        this.window = window;
    }

    @Override
    public void onSearchClick(Rect rect) {
        fragment.mControl.dissmiss(900000002);
        fragment.showSearchWindow();
    }
}
