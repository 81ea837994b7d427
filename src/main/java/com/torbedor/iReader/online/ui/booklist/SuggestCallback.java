/*
 * Receives search suggestions for typed text and posts them to the search activity's handler as a
 * SuggestResultRunnable. Errors are ignored, so the matching history already shown stays in place.
 */
package com.torbedor.iReader.online.ui.booklist;

import booklist.BookListManager;
import booklist.model.SearchType;

class SuggestCallback implements BookListManager.SearchBookListsCallback {
    final SearchTextWatcher watcher;
    SuggestCallback(SearchTextWatcher watcher) {
        this.watcher = watcher;
    }
    @Override
    public void onSearchSuccess(String keyword, SearchType[] bookListSearchSuggests) {
        watcher.activity.handler.post(new SuggestResultRunnable(this, keyword, bookListSearchSuggests) );
    }
    @Override
    public void onSearchError(int code, String err) {
    }
}
