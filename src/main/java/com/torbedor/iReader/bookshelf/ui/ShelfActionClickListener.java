/*
 * Click listener that opens the add-folder dialog on the fragment's activity, whichever view was
 * clicked and without the quick-click check that ToolbarClickListener uses.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.View;

/**
 * 书架操作点击监听器
 */
class ShelfActionClickListener implements View.OnClickListener {

    final BookShelfFragment fragment;

    ShelfActionClickListener(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.showAddFolderDialog(fragment.getActivity());
    }
}
