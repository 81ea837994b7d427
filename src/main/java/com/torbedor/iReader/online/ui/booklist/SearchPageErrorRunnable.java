/*
 * Handles a failed search page only while its keyword is current and it is the next page expected,
 * pageIndex + 1. Example: with pageIndex 2, only a page 3 failure counts. It clears loading, calls
 * retryLoad, and shows state 1 if no page had loaded.
 */
package com.torbedor.iReader.online.ui.booklist;

class SearchPageErrorRunnable implements Runnable {
    final SearchResultCallback listener;
    final String keyword;
    final int requestId;

    SearchPageErrorRunnable(SearchResultCallback listener, String
            keyword, int requestPageIndex) {
        this.listener = listener;
        this.keyword = keyword;
        this.requestId = requestPageIndex;
    }

    @Override
    public void run() {
        if (listener.layout.keyword.equals(keyword) && listener.layout.pageIndex + 1 == requestId) {
            listener.layout.isLoading = false;
            listener.layout.retryLoad();
            if (listener.layout.pageIndex == 0) {
                listener.layout.showState(1);
            }
        }
    }
}
