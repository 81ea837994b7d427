/*
 * Handles the server reply to removing a book from the list. When the JSON "code" is zero, it
 * posts a message carrying the item and its position to the page's handler, which does the local
 * removal. Every other handled outcome shows a toast.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.os.Message;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.net.NetCallback;

import org.json.JSONObject;

class DeleteBookCallback implements NetCallback {
    final BookListInfo outerPage;
    final BookItem2 bookItem;
    final int position;

    DeleteBookCallback(BookListInfo outerPage, BookItem2 bookItem, int position) {
        this.outerPage = outerPage;
        this.bookItem = bookItem;
        this.position = position;
    }

    @Override
    public void onResult(int what, Object object) {
        // Code 0 means the request failed, and 5 carries the response body as a String. Other
        // codes are ignored with no toast.
        switch (what) {
            case 0:
                APP.showToast(APP.getString(R.string.booklist_detail_delete_fail));
                break;
            case 5:
                if (object == null) {
                    APP.showToast(APP.getString(R.string.booklist_detail_delete_fail));
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject((String) object);
                        int code = jsonObject.getInt("code");
                        // A non-zero code shows the server's "msg" text. A missing key or a body
                        // that is not JSON throws and shows the generic failure toast.
                        if (code == 0) {
                            Message message = Message.obtain();
                            message.what = 0;
                            message.obj = bookItem;
                            message.arg1 = position;
                            outerPage.handler.sendMessage(message);
                        } else {
                            APP.showToast(jsonObject.getString("msg"));
                        }
                    } catch (Exception e) {
                        APP.showToast(APP.getString(R.string.booklist_detail_delete_fail));
                    }
                }
                break;
            default:
                break;
        }
    }
}
