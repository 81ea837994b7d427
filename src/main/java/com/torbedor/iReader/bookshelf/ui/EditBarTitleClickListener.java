package com.torbedor.iReader.bookshelf.ui;

import android.view.View;

/**
 * The edit bar's title ("select all" or "cancel") selects or deselects every book on the shelf.
 */
class EditBarTitleClickListener implements View.OnClickListener {
    final BookShelfFragment fragment;

    EditBarTitleClickListener(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onBookItemClickSort();
    }
}
