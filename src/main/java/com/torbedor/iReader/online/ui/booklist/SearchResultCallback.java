/*
 * Receives search-page outcomes from the book-list manager and posts each to the layout's main
 * handler. Each runnable carries the keyword and requested page index, so it can discard answers
 * that no longer match the current search.
 */
package com.torbedor.iReader.online.ui.booklist;

import booklist.model.BookSummary;
import booklist.BookListManager.SearchBooksCallback;
import booklist.PagedResult;

class SearchResultCallback implements SearchBooksCallback {
    final BookListSearchBookFrameLayout layout;

    SearchResultCallback(BookListSearchBookFrameLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onSearchBooksError(String keyword, int requestPageIndex) {
        layout.mainHandler.post(new SearchPageErrorRunnable(this, keyword, requestPageIndex));
    }

    @Override
    public void onSearchBooksSuccess(String keyword, int requestPageIndex, PagedResult<BookSummary[]> result) {
        layout.mainHandler.post(new SearchPageResultRunnable(this, keyword, requestPageIndex, result));
    }
}
