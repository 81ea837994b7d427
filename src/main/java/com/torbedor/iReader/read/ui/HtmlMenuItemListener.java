package com.torbedor.iReader.read.ui;

import android.view.View;

import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.read.Book.ChmBook;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.window.IWindowMenu;

/**
 * The items of the HTML reader's menu: first page, back, next chapter, zoom, contents,
 * brightness and screen direction. Zoom, contents and brightness close the menu, their panels
 * opening in its place.
 */
class HtmlMenuItemListener implements IWindowMenu {
    /** The contents item carries the literal id 5. */
    private static final int MENU_ID_CONTENTS = 5;

    final Activity_BookBrowser_HTML owner;

    HtmlMenuItemListener(Activity_BookBrowser_HTML owner) {
        this.owner = owner;
    }

    @Override
    public void onClickItem(MenuItem item, View view) {
        switch (item.mId) {
            case IMenu.MENU_ID_READ_HTML_HOME:
                if (owner.book instanceof ChmBook) {
                    owner.loadUrlAt(owner.book.resolveUrl(null), 0, 0, -1);
                }
                break;
            case IMenu.MENU_ID_READ_HTML_PRE:
                if (owner.bookView.canGoBack()) {
                    owner.bookView.goBack();
                }
                break;
            case IMenu.MENU_ID_READ_HTML_NEXT:
                owner.gotoNextChapter();
                break;
            case IMenu.MENU_ID_READ_HTML_ZOOM:
                owner.getWindowControl().dissmiss(900000000);
                owner.showZoomWindow();
                break;
            case MENU_ID_CONTENTS:
                owner.getWindowControl().dissmiss(900000000);
                owner.showChapterList();
                break;
            case IMenu.MENU_ID_READ_BRIGHT:
                owner.getWindowControl().dissmiss(900000000);
                owner.showBrightWindow();
                break;
            case IMenu.MENU_ID_READ_SCREEN:
                owner.toggleScreenDirection();
                break;
            default:
                break;
        }
    }

    @Override
    public void onLongClickItem(MenuItem item, View view) {
    }
}
