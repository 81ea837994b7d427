package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;

/**
 * Opens the reading menu with the reader's items (IMenu.initReadMenu): its progress row follows
 * the book and its idea entrance is set up.
 */
class SortMenuListener implements Runnable {
    final BookBrowserFragment fragment;
    final boolean immersive;

    SortMenuListener(BookBrowserFragment fragment, boolean immersive) {
        this.fragment = fragment;
        this.immersive = immersive;
    }

    @Override
    public void run() {
        if (fragment.getActivity() == null || fragment.layoutCore == null) {
            return;
        }
        ReadMenu_Bar menuBar = new ReadMenu_Bar(fragment.getActivity());
        fragment.mReadMenuBar = menuBar;
        menuBar.setMenus(IMenu.initReadMenu());
        menuBar.setIWindowMenu(new ReadMenuItemListener(fragment));
        fragment.setupReadMenu(menuBar);
        menuBar.isImmersive = immersive;
        fragment.mControl.show(900000000, menuBar);
        menuBar.setNightCheck(ConfigMgr.getInstance().getReadConfig().isNightMode());
        fragment.setupIdeaEntrance(menuBar);
    }
}
