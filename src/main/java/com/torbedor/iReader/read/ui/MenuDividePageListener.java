package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.JNI.engine.JNIDividePageCallback;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;

/**
 * While the engine counts the book's pages, the menu's progress row shows how far it is.
 */
class MenuDividePageListener implements JNIDividePageCallback {
    final BookBrowserFragment fragment;
    final ReadMenu_Bar menuBar;

    MenuDividePageListener(BookBrowserFragment fragment, ReadMenu_Bar menuBar) {
        this.fragment = fragment;
        this.menuBar = menuBar;
    }

    @Override
    public void onStart() {
        menuBar.onChangeDivideStatus(0);
    }

    @Override
    public void onChange(int percent) {
        menuBar.onChangeDivideStatus(percent);
    }

    @Override
    public void onEnd() {
        menuBar.onChangeDivideStatus(100);
    }
}
