package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.ui.window.ListenerMenuBar;
import com.torbedor.iReader.ui.window.WindowMenu_Bar;

/**
 * The bar buttons of the HTML reader's menu: back leaves the book, more opens the "more" menu
 * (ShareMenuHelper), whose bookmark item bookmarks the page.
 */
class HtmlMenuBarListener implements ListenerMenuBar {
    final Activity_BookBrowser_HTML owner;
    final WindowMenu_Bar menu;

    HtmlMenuBarListener(Activity_BookBrowser_HTML owner, WindowMenu_Bar menu) {
        this.owner = owner;
        this.menu = menu;
    }

    @Override
    public void onMenuBar(int count, int index, int page, int id) {
        switch (index) {
            case MENU_BAR_BACK:
                owner.finish();
                break;
            case MENU_BAR_MORE:
                new ShareMenuHelper(owner.book.getBookItem().mBookID).showShareMenu(owner, owner.getWindowControl(), this,
                        false, false, false, false, id, 0, null, owner.book.getBookItem());
                break;
            case MENU_BAR_MARK:
                owner.addBookmark();
                break;
            default:
                break;
        }
    }
}
