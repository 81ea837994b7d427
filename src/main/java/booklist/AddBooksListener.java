/*
 * Turns the network result of BookListManager.addBooks into AddBooksCallback calls. A what of 0
 * and a null payload both report code 0 with the manager's netErrorText. A string payload is
 * parsed, and any nonzero parsed code is forwarded with its message.
 */
package booklist;

import com.torbedor.net.NetCallback;

class AddBooksListener implements NetCallback {

    final BookListManager manager;
    final BookListManager.AddBooksCallback callback;

    AddBooksListener(BookListManager manager, BookListManager.AddBooksCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onResult(int what, Object obj) {
        switch (what) {
            case 0: {
                callback.onAddBookError(0, manager.netErrorText);
                return;
            }
            case 5: {
                if (obj == null) {
                    callback.onAddBookError(0, manager.netErrorText);
                    return;
                }

                // The payload is cast to String, so the task must deliver text with what 5.
                final ValueResult result = new BookListApi().parseAddResult((String) obj);
                if (0 != result.code) {
                    callback.onAddBookError(result.code, result.msg);
                    return;
                }

                callback.onAddBookSuccess();
                break;
            }
        }
    }
}
