/*
 * Applies one suggestion response only if its keyword still equals the search box text, ignoring
 * case. Example: typing "ab" then "abc" starts two requests; an "ab" answer arriving after "abc"
 * was typed is dropped, so stale suggestions never replace newer ones.
 */
package com.torbedor.iReader.online.ui.booklist;

import booklist.model.SearchType;

class BookSuggestResultRunnable implements Runnable { //call back run on main thread
    final BookSuggestCallback callback;
    final String keyword;
    final SearchType[] items;

    BookSuggestResultRunnable(BookSuggestCallback callback, String keyword, SearchType[] items) {
        this.callback = callback;
        this.keyword = keyword;
        this.items = items;
    }

    @Override
    public void run() {
        String input = callback.watcher.layout.searchView.getText().toString();
        if (keyword.equalsIgnoreCase(input)) { //response received is just the last request
            callback.watcher.layout.suggestAdapter.setItems(keyword, items);
        }
    }
}
