/*
 * Requests the next detail page when the list asks for more, but only if more pages exist and none
 * is loading. loadingPage is set before the request, so later calls start no second request until
 * it is cleared again.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

class LoadMoreListener implements ViewLoadMore.OnLoadMoreListener {
    final AbsActivityDetail detail;

    LoadMoreListener(AbsActivityDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onLoadMore() {
        if (detail.canLoadMore && !detail.loadingPage) {
            detail.loadingPage = true;

            detail.api.getBookListDetailPage(detail.bookListId, detail.page, detail.getSourceTitle(), new LoadMorePageCallback(this));
        }
    }
}
