package com.torbedor.iReader.online.ui.booklist.detail;

/**
 * Starts the next page load only when more pages remain. loadingPage acts as an in-flight guard
 * and is cleared by the result tasks.
 */
class DetailLoadMoreListener implements ViewLoadMore.OnLoadMoreListener {
    final BookListDetailFragment fragment;

    DetailLoadMoreListener(BookListDetailFragment bookListDetailFragment) {
        this.fragment = bookListDetailFragment;
    }

    @Override
    public void onLoadMore() {
        if (this.fragment.hasMore && !this.fragment.loadingPage) {
            this.fragment.loadingPage = true;
            this.fragment.dataLoader.getBookListDetailPage(this.fragment.bookListId, this.fragment.pageIndex, this.fragment.defaultTranslucentFlag(), new NextPageCallback(this));
        }
    }
}
