/*
 * Searches for the current text of the layout's search view through searchKeyword, the same path
 * the keyboard's search action takes.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.view.View;

/**
 * 搜索按钮监听
 */
class SearchButtonClickListener implements View.OnClickListener {
    final BookListSearchBookFrameLayout layout;

    SearchButtonClickListener(BookListSearchBookFrameLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        String keyword = layout.searchView.getText().toString();
        layout.searchKeyword(keyword);
    }
}
