/*
 * Turns the network result of a book-list operation into the callback's success or error. The
 * progress dialog is hidden for both state 0 and state 5. State 0 reports an error. For state 5
 * the body is parsed as JSON, and success requires a "msg" value equal to "OK", ignoring case.
 * Other states do nothing.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.online.ui.booklist.ActivityMyBookList.BookListOperationCallback;
import com.torbedor.net.NetCallback;

import org.json.JSONObject;

class OperationResponseHandler implements NetCallback {
    final ActivityMyBookList activity;
    final BookListOperationCallback callback;

    OperationResponseHandler(ActivityMyBookList activity, BookListOperationCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onResult(int state, Object object) {
        switch (state) {
            case 0:
                APP.hideProgressDialog();
                callback.onError();
                break;

            case 5:
                APP.hideProgressDialog();
                if (null != object) {
                    String response = (String) object;
                    try {
                        JSONObject v = new JSONObject(response);
                        String s = v.optString("msg");
                        // A missing or empty msg, or any other text, reports an error; a null body
                        // or one that fails to parse reaches neither callback.
                        if (!TextUtils.isEmpty(s) && s.equalsIgnoreCase("OK")) {
                            callback.onSuccess();
                        } else {
                            callback.onError();
                        }
                    } catch (Exception e) {
                    }
                }

                break;

            default:
        }
    }
}
