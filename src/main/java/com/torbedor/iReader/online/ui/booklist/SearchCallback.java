/*
 * Receives book list search pages from BookListManager and posts each outcome to the search
 * activity's handler. It passes on the keyword and page number, so the posted runnables can
 * discard replies that no longer match.
 */
package com.torbedor.iReader.online.ui.booklist;

import booklist.BookListManager;
import booklist.PagedResult;

class SearchCallback implements BookListManager.FetchBookListCallback {
    final ActivityBookListChannelSearch activity;
    SearchCallback(ActivityBookListChannelSearch activity) {
        this.activity = activity;
    }

    @Override
    public void onFetchError(String keyword, int page) {
        activity.handler.post(new SearchFailRunnable(this, keyword, page) );
    }

    @Override
    public void onFetchSuccess(String keyword, int page,
            PagedResult<BookListInfo[]> bookListInfoPagedResult) {
        activity.handler.post(new SearchResultRunnable(this, keyword, page ,bookListInfoPagedResult));
    }
}
