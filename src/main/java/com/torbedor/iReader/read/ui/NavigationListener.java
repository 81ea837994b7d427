package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.JNI.ui.JNINavigationCallback;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;

/**
 * After a jump the menu's progress row shows the new place.
 */
class NavigationListener implements JNINavigationCallback {
    final BookBrowserFragment fragment;
    final ReadMenu_Bar menuBar;

    NavigationListener(BookBrowserFragment fragment, ReadMenu_Bar menuBar) {
        this.fragment = fragment;
        this.menuBar = menuBar;
    }

    @Override
    public void onNavigationSuccess() {
        // Only a menu on screen shows the place; a jump from the chapter list closes it first.
        if (fragment.mControl.isShowing(900000000)) {
            menuBar.onChangeDivideStatus(100);
        }
    }
}
