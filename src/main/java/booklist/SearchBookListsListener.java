/*
 * Receives the cached suggestion response for BookListManager.searchBookLists and reports it to
 * SearchBookListsCallback together with the searched keyword. A non-string cache type is reported
 * as code 0 with netErrorText; otherwise the parsed code decides the outcome.
 */
package booklist;

import app.httpcache.CacheType;
import app.httpcache.HttpCallback;

import booklist.model.SearchType;

class SearchBookListsListener implements HttpCallback {

    final BookListManager manager;
    final BookListManager.SearchBookListsCallback callback;
    final String key;

    SearchBookListsListener(BookListManager manager, BookListManager.SearchBookListsCallback callback, String key) {
        this.manager = manager;
        this.callback = callback;
        this.key = key;
    }

    @Override
    public void onUIHttpEvent(String tag, String url, CacheType cacheType, Object data, Source source) {
        if (cacheType != CacheType.Strings) {
            callback.onSearchError(0, manager.netErrorText);
            return;
        }

        final ValueResult<SearchType[]> result = new BookListApi().parseSuggestionResult(data);
        if (0 != result.code) {
            callback.onSearchError(result.code, result.msg);
            return;
        }

        // The SearchType array payload travels in the result's id field.
        callback.onSearchSuccess(key, result.id);
    }
}
