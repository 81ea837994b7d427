/*
 * Passes an action from a BookDetailView to whatever listener the adapter holds at that moment,
 * and does nothing when none is set.
 */
package com.torbedor.iReader.bookshelf.ui.bookDetail;

class PagerActionForwarder implements BookDetailView.DetailActionCallback {
    final BookDetailPagerAdapter adapter;

    PagerActionForwarder(BookDetailPagerAdapter bookDetailPagerAdapter) {
        this.adapter = bookDetailPagerAdapter;
    }

    @Override // com.torbedor.iReader.bookshelf.ui.bookDetail.BookDetailView.DetailActionCallback
    public void onAction() {
        if (this.adapter.actionListener != null) {
            this.adapter.actionListener.onAction();
        }
    }
}
