package com.torbedor.iReader.online.ui.booklist;

import booklist.BookListManager;
import booklist.model.SearchType;

/**
 * Errors are ignored; the history matches stay on screen.
 */
class SuggestCallback implements BookListManager.SearchBookListsCallback {
    final SearchTextWatcher watcher;
    SuggestCallback(SearchTextWatcher watcher) {
        this.watcher = watcher;
    }
    @Override
    public void onSuggestions(String keyword, SearchType[] bookListSearchSuggests) {
        watcher.activity.handler.post(new SuggestResultRunnable(this, keyword, bookListSearchSuggests) );
    }
    @Override
    public void onSuggestError(int code, String err) {
    }
}
