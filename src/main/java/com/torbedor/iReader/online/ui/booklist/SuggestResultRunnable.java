/*
 * Shows a batch of suggestions on the UI thread, but only if they still fit the search box.
 */
package com.torbedor.iReader.online.ui.booklist;

import booklist.model.SearchType;

class SuggestResultRunnable implements Runnable {
    final SuggestCallback callback;
    final String keyword;
    final SearchType[] suggestions;
    SuggestResultRunnable(SuggestCallback callback, String keyword, SearchType[] suggestions) {
        this.callback = callback;
        this.keyword = keyword;
        this.suggestions = suggestions;
    }
    @Override
    public void run() {
        // Replies for text the user has since changed are dropped; the match ignores case, so
        // suggestions for "abc" still apply to "ABC".
        if (keyword.equalsIgnoreCase(callback.watcher.activity.searchInput.getText().toString())) {
            callback.watcher.activity.backListener.setItems(keyword, this.suggestions);
        }
    }
}
