/*
 * Handles the server reply to deleting one row of a CommentListAdapter. Result code 5 with a body
 * whose "code" is 0 shows a success toast and posts a RemoveCommentTask that removes the row at
 * the stored position. A non-zero code shows the server's "msg". A missing or unparsable body, or
 * result code 0, shows the failure toast; any other result code does nothing.
 */
package com.torbedor.iReader.online.ui.booklist.Comment;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.net.NetCallback;

import org.json.JSONException;
import org.json.JSONObject;

class DeleteCommentCallback implements NetCallback {

    final CommentListAdapter adapter;
    final int position;

    DeleteCommentCallback(CommentListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onResult(int resultCode, Object obj) {
        switch (resultCode) {
            case 5:
                if (obj != null) {
                    try {
                        JSONObject jsBody = new JSONObject((String) obj);
                        int code = jsBody.getInt("code");
                        if (code == 0) {
                            APP.showToast(APP.getString(R.string.booklist_detail_delete_sucess));
                            // The list is changed in a task posted to the current handler, not
                            // inside this callback.
                            APP.getCurrHandler().post(new RemoveCommentTask(this));
                        } else {
                        	// If "msg" is missing, this throws a JSONException, and the failure
                        	// toast is shown instead.
                        	APP.showToast(jsBody.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        APP.showToast(APP.getString(R.string.booklist_detail_delete_fail));
                    }
                } else {
                    APP.showToast(APP.getString(R.string.booklist_detail_delete_fail));
                }

                break;
            case 0:
                APP.showToast(APP.getString(R.string.booklist_detail_delete_fail));
                break;
        }
    }
}
