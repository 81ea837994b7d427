/*
 * Runs a search when the soft keyboard's search action fires, taking the keyword from the layout's
 * search view. Returning true marks the action as handled; any other action id returns false so
 * default handling applies.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * 软键盘搜索按钮监听
 */
class BookSearchEditorActionListener implements TextView.OnEditorActionListener {
    final BookListSearchBookFrameLayout layout;

    BookSearchEditorActionListener(BookListSearchBookFrameLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String keyword = layout.searchView.getText().toString();
            layout.searchKeyword(keyword);
            return true;
        }
        return false;
    }
}
