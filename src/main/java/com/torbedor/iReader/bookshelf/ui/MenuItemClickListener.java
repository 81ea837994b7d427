/*
 * Forwards toolbar menu clicks to the fragment's onMenuItemClick, whose return value tells the
 * toolbar whether the click was handled.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * 菜单项点击监听器
 */
class MenuItemClickListener implements Toolbar.OnMenuItemClickListener {

    final BookShelfFragment fragment;

    MenuItemClickListener(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return fragment.onMenuItemClick(item);
    }
}
