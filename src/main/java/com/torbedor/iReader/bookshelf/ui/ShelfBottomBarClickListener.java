/*
 * Routes bottom-bar clicks to the fragment. On the folder view, a click finishes folder-name
 * editing if the name bar is visible, or otherwise calls dragBook with nulls. On the folder-only
 * view, a click hides that panel. Clicks on other views do nothing.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.View;

class ShelfBottomBarClickListener implements ShelfListeners.BottomBarClickListener {
    final BookShelfFragment fragment;

    ShelfBottomBarClickListener(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onViewClick(View v) {
        if (v == fragment.folderView) {
            if (fragment.folderNameBar.getVisibility() == View.VISIBLE) {
                fragment.finishFolderEdit();
            } else if (fragment.folderView != null && fragment.folderView.isShown()) {
                fragment.dragBook(null, null);
            }
        } else if (v == fragment.folderOnlyView) {
            if (fragment.folderOnlyView != null && fragment.folderOnlyView.isShown()) {
                fragment.hideFolderOnly(false, null);
            }
        }
    }
}
