/*
 * Handles a failed search page on the UI thread and ignores failures for an older keyword or page.
 */
package com.torbedor.iReader.online.ui.booklist;

class SearchFailRunnable implements Runnable {
    final SearchCallback callback;
    final String keyword;
    final int page;
    SearchFailRunnable(SearchCallback callback, String keyword, int page) {
        this.callback = callback;
        this.keyword = keyword;
        this.page = page;
    }
    @Override
    public void run() {
        // A reply counts only if its keyword matches and it is the page after the last one shown;
        // for example, with page 2 loaded, only a failure for page 3 applies.
        if (callback.activity.keyword.equals(keyword)
                && callback.activity.page + 1 == page) {
            callback.activity.loading = false;
            callback.activity.scrollToTop();

            // If nothing has loaded yet, the screen switches to state 1.
            if (callback.activity.page == 0) {
                callback.activity.setState(1);
            }
        }
    }
}
