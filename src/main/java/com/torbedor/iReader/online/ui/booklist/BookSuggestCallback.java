/*
 * Receives suggestion results from the book-list manager and posts them to the layout's main
 * handler, so the suggestion adapter is changed only on that handler's thread. Errors are ignored,
 * leaving the suggestion list empty.
 */
package com.torbedor.iReader.online.ui.booklist;

import booklist.model.SearchType;
import booklist.BookListManager.SearchBookListsCallback;

class BookSuggestCallback implements SearchBookListsCallback {
    final BookSearchTextWatcher watcher;

    BookSuggestCallback(BookSearchTextWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public void onSearchError(int errCode, String message) {

    }

    @Override
    public void onSearchSuccess(String keyword, SearchType[] results) {
        watcher.layout.mainHandler.post(new BookSuggestResultRunnable(this, keyword, results));
    }
}
