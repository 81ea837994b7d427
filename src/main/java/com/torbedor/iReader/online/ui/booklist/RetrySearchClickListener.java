/*
 * Repeats the last search with the layout's stored keyword and searchType, without reading the
 * search box again.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.view.View;

/**
 * 搜索出错重试
 */
class RetrySearchClickListener implements View.OnClickListener {
    final BookListSearchBookFrameLayout layout;

    RetrySearchClickListener(BookListSearchBookFrameLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        layout.startSearch(layout.keyword, layout.searchType);
    }
}
