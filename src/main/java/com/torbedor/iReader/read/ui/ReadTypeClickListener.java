package com.torbedor.iReader.read.ui;

import android.view.View;

import com.torbedor.iReader.ui.window.WindowReadFont;
import com.torbedor.iReader.ui.window.WindowReadType;

/**
 * The screen-direction button of the page-turn window: the screen turns, and the button shows
 * the next direction.
 */
class ReadTypeClickListener implements View.OnClickListener {
    final BookBrowserFragment fragment;
    final WindowReadFont fontWindow;
    final WindowReadType window;

    ReadTypeClickListener(BookBrowserFragment fragment, WindowReadFont fontWindow, WindowReadType window) {
        this.fragment = fragment;
        this.fontWindow = fontWindow;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        fragment.toggleScreenDirection();
        fragment.setupAdjustScreen(window);
    }
}
