/*
 * Receives the cached HTTP response for BookListManager.fetchBookList and reports it to
 * FetchBookListCallback. The key and page captured when the request was made are echoed back in
 * both outcomes, so a caller with several pages in flight can tell which one finished.
 */
package booklist;

import com.torbedor.iReader.online.ui.booklist.BookListInfo;

import app.httpcache.CacheType;
import app.httpcache.HttpCallback;

class FetchBookListListener implements HttpCallback {

    final BookListManager manager;
    final BookListManager.FetchBookListCallback callback;
    final String key;
    final int pageNo;

    FetchBookListListener(BookListManager manager, BookListManager.FetchBookListCallback callback, String key, int pageNo) {
        this.manager = manager;
        this.callback = callback;
        this.key = key;
        this.pageNo = pageNo;
    }

    @Override
    public void onUIHttpEvent(String tag, String url, CacheType cacheType, Object data, Source source) {
        if (cacheType != CacheType.Strings) {
            callback.onFetchError(key, pageNo);
            return;
        }

        final PagedResult<BookListInfo[]> result = new BookListApi().parseBookListSearchResult(data);
        // Success needs a non-null result, code 0 and non-null data; anything else is reported as
        // an error with no code or message.
        if (result != null && result.code == 0 && result.data != null) {
            callback.onFetchSuccess(key, pageNo, result);
            return;
        }
        callback.onFetchError(key, pageNo);
    }
}
