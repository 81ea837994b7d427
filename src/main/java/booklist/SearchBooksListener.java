/*
 * Receives the cached response for BookListManager.searchBooks, parses it into a paged BookSummary
 * array and reports it to SearchBooksCallback, echoing the key and page captured when the request
 * was made.
 */
package booklist;

import app.httpcache.CacheType;
import app.httpcache.HttpCallback;

import booklist.model.BookSummary;

class SearchBooksListener implements HttpCallback {

    final BookListManager manager;
    final BookListManager.SearchBooksCallback callback;
    final String key;
    final int pageNo;

    SearchBooksListener(BookListManager manager, BookListManager.SearchBooksCallback callback, String key, int pageNo) {
        this.manager = manager;
        this.callback = callback;
        this.key = key;
        this.pageNo = pageNo;
    }

    @Override
    public void onUIHttpEvent(String tag, String url, CacheType cacheType, Object data, Source source) {
        if (cacheType != CacheType.Strings) {
            callback.onSearchBooksError(key, pageNo);
            return;
        }

        final PagedResult<BookSummary[]> result = new BookListApi().parseBookSearchResult(data);
        // All three checks must pass; a null result, a nonzero code or missing data each become
        // onSearchBooksError, which carries no code or message.
        if (result != null && result.code == 0 && result.data != null) {
            callback.onSearchBooksSuccess(key, pageNo, result);
            return;
        }

        callback.onSearchBooksError(key, pageNo);
    }
}
