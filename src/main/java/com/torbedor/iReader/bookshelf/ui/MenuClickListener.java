/*
 * Title-bar menu listener whose only job is to end shelf editing: any menu item click calls the
 * fragment's onEditFinish, whichever view was clicked.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.View;

import com.torbedor.iReader.ui.view.widget.titlebar.Menu;

/**
 * 菜单点击监听器
 */
class MenuClickListener implements Menu.OnMenuItemListener {

    final BookShelfFragment fragment;

    MenuClickListener(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMenuItemClick(View view) {
        fragment.onEditFinish();
    }
}
