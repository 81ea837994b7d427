/*
 * Dispatches toolbar and folder-bar clicks by comparing the clicked view with the fragment's sort
 * text, folder top bar, select-all text, folder name, folder layout and clear icon, after an early
 * return whenever Util.inQuickClick is true.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.View;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.tools.Util;

/**
 * 工具栏点击监听器
 */
class ToolbarClickListener implements View.OnClickListener {

    final BookShelfFragment fragment;

    ToolbarClickListener(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (Util.inQuickClick())
            return;
        if (view == fragment.sortModeText) {
            fragment.showSortMenu();
        } else if (view == fragment.folderOnlyTopBar) {
            // The add-folder dialog opens only while both isBackFlag and isFolderClicked are
            // false, so it is blocked while a folder is being opened.
            if (!fragment.isBackFlag && !fragment.isFolderClicked) {
                BEvent.event("ps_newfile");
                fragment.showAddFolderDialog(fragment.getActivity());
            }
        } else if (view == fragment.folderSelectAllText) {
            fragment.selectAllBooks();
        } else if (view == fragment.folderNameText) {
            fragment.startRenameFolder();
        } else if (view == fragment.folderLayout) {
            // A click on the folder layout finishes editing only while the name bar is visible.
            if (fragment.folderNameBar.getVisibility() == View.VISIBLE) {
                fragment.finishFolderEdit();
            }
        } else if (view == fragment.folderNameIcon) {
            fragment.folderNameEdit.setText("");
        }
    }
}
