/*
 * Converts the network result of BookListManager.fetchMyBookLists into MyBookListsCallback calls.
 * A what of 0 and a null payload report code 0 with netErrorText. A string payload is parsed into
 * a paged BookListInfo array, and a nonzero parsed code is forwarded with its message.
 */
package booklist;

import com.torbedor.iReader.online.ui.booklist.BookListInfo;
import com.torbedor.net.NetCallback;

class MyBookListsListener implements NetCallback {

    final BookListManager manager;
    final BookListManager.MyBookListsCallback callback;
    final String bookId;

    MyBookListsListener(BookListManager manager, BookListManager.MyBookListsCallback callback, String bookId) {
        this.manager = manager;
        this.callback = callback;
        this.bookId = bookId;
    }

    @Override
    public void onResult(int what, Object obj) {
        switch (what) {
            case 0: {
                callback.onFetchMyBookListError(0, manager.netErrorText);
                return;
            }
            case 5: {
                if (obj == null) {
                    callback.onFetchMyBookListError(0, manager.netErrorText);
                    return;
                }

                // bookId is the value that fetchMyBookLists appended as book_id when it was
                // non-empty; it may be null or empty here.
                final PagedResult<BookListInfo[]> result = new BookListApi().parseBookListResponse((String) obj, bookId);
                if (0 != result.code) {
                    callback.onFetchMyBookListError(result.code, result.msg);
                    return;
                }

                callback.onFetchMyBookListSuccess(result);
                break;
            }
        }
    }
}
