/*
 * Ends folder editing when the keyboard reports Go, Done or IME_NULL, which is also sent for the
 * Enter key; true is returned for every action, so the editor's own default handling never runs.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * 搜索编辑器动作监听器
 */
class SearchEditorActionListener implements TextView.OnEditorActionListener {

    final BookShelfFragment fragment;

    SearchEditorActionListener(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
            fragment.finishFolderEdit();
        }
        return true;
    }
}
