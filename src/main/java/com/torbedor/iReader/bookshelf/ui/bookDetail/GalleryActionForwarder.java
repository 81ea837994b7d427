/*
 * Passes a page action from the pager adapter to the gallery's actionListener, read at call time.
 * That listener must already be set, because it is called without a null check.
 */
package com.torbedor.iReader.bookshelf.ui.bookDetail;

class GalleryActionForwarder implements BookDetailPagerAdapter.PageActionListener {
    final BookDetailGallery owner;

    GalleryActionForwarder(BookDetailGallery bookDetailGallery) {
        this.owner = bookDetailGallery;
    }

    @Override // com.torbedor.iReader.bookshelf.ui.bookDetail.BookDetailPagerAdapter.PageActionListener
    public void onAction() {
        this.owner.actionListener.onAction();
    }
}
