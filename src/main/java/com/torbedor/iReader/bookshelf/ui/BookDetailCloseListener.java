/*
 * Dismisses the fragment's book-detail dialog when a page in the detail pager fires its action.
 */
package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.bookshelf.ui.bookDetail.BookDetailPagerAdapter;

class BookDetailCloseListener implements BookDetailPagerAdapter.PageActionListener {
    final BookShelfFragment fragment;

    BookDetailCloseListener(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        // detailDialog is read without a null check, so it must be set before this fires.
        fragment.detailDialog.dismiss();
    }
}
