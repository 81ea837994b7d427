/*
 * Handles the server reply to deleting the comment shown on the detail screen. Type 0 toasts
 * failure. Type 5 parses msg as JSON; when "code" is 0, it toasts success, sets the activity's
 * isDelete to "true" and posts ClearCommentsAfterDeleteTask to reset the screen. Other types are
 * ignored.
 */
package com.torbedor.iReader.online.ui.booklist.Comment;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.net.NetCallback;

import org.json.JSONException;
import org.json.JSONObject;

class DeleteDetailCommentCallback implements NetCallback {

    final ActivityCommentDetail activity;

    DeleteDetailCommentCallback(ActivityCommentDetail activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int type, Object msg) {
        switch (type) {
            case 0:
                APP.showToast(APP.getString(R.string.booklist_detail_delete_fail));
                break;
            case 5:
                if (msg != null) {
                    try {
                        JSONObject object = new JSONObject((String) msg);
                        if (object.getInt("code") == 0) {
                            APP.showToast(APP.getString(R.string.booklist_detail_delete_sucess));
                            // Set on the callback's thread before the reset task is posted, so it
                            // is already "true" when the task runs.
                            activity.isDelete = "true";
                            APP.getCurrHandler().post(new ClearCommentsAfterDeleteTask(this));
                        } else {
                            // A missing "msg" throws here and falls through to the generic failure
                            // toast.
                            APP.showToast(object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        APP.showToast(APP.getString(R.string.booklist_detail_delete_fail));
                    }
                } else {
                    APP.showToast(APP.getString(R.string.booklist_detail_delete_fail));
                }
                break;
        }
    }
}
