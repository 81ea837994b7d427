/*
 * Maps the result of BookListManager.createBookList onto CreateBookListCallback, using the same
 * what-code scheme as the add-books listener. A what of 0 and a null payload report code 0 with
 * netErrorText, and a string payload is parsed by BookListApi.parseAddResult.
 */
package booklist;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.net.NetCallback;

class CreateBookListListener implements NetCallback {

    final BookListManager manager;
    final BookListManager.CreateBookListCallback callback;

    CreateBookListListener(BookListManager manager, BookListManager.CreateBookListCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onResult(int what, Object obj) {
        switch (what) {
            case 0: {
                callback.onCreateError(0, manager.netErrorText);
                break;
            }
            case 5: {
                if (obj == null) {
                    callback.onCreateError(0, manager.netErrorText);
                    return;
                }
                final ValueResult result = new BookListApi().parseAddResult((String) obj);
                if (0 != result.code) {
                    // Only for code 31203 is the parsed message replaced by a local string
                    // resource; other codes keep their own msg.
                    if (31203 == result.code) {
                        result.msg = APP.getResources().getString(R.string.book_list__create_book_list__error);
                    }
                    callback.onCreateError(result.code, result.msg);
                    return;
                }

                // The whole parsed ValueResult is passed on, so the caller reads the Integer
                // payload from it.
                callback.onCreateSuccess(result);
                break;
            }
        }
    }
}
