/*
 * Reacts to focus changes on the folder-name editor: losing focus while the rename bar is shown
 * hides the keyboard, applies the rename and refreshes the shelf, and a non-null folderView
 * mirrors the focus state.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.View;

import com.torbedor.iReader.tools.UiUtil;

/**
 * 文件夹文本编辑焦点变化监听器
 */
class FocusChangeListener implements View.OnFocusChangeListener {

    final BookShelfFragment fragment;

    FocusChangeListener(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus && fragment.folderNameBar != null && fragment.folderNameBar.isShown()) {
            UiUtil.hideVirtualKeyboard(fragment.getActivity(), fragment.folderNameEdit);
            fragment.renameFolder();
            fragment.refreshShelf();
        }
        if (fragment.folderView != null) {
            fragment.folderView.setFolderShown(hasFocus);
        }
    }
}
