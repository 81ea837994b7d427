package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.ui.window.WindowMenu_Bar;

/**
 * Shows the HTML reader's menu once the system bars are up.
 */
class ShowHtmlMenuTask implements Runnable {
    /** The window id the reader shows its menu under. */
    private static final int WINDOW_ID_MENU_BAR = 900000000;

    final Activity_BookBrowser_HTML owner;
    final WindowMenu_Bar menu;

    ShowHtmlMenuTask(Activity_BookBrowser_HTML owner, WindowMenu_Bar menu) {
        this.owner = owner;
        this.menu = menu;
    }

    @Override
    public void run() {
        owner.getWindowControl().show(WINDOW_ID_MENU_BAR, menu);
        menu.GonePackOrder(); // a local book has no chapters to buy
    }
}
