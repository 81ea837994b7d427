/*
 * Handles the server reply to deleting a comment or reply from CommentAdapter. Type 0 shows the
 * failure toast. Type 5 parses msg as a JSON string; when its "code" is 0, it toasts success and
 * posts CommentDeleteTask to the current handler, which updates the adapter data with the fields
 * kept here. Other types are ignored.
 */
package com.torbedor.iReader.online.ui.booklist.Comment;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.net.NetCallback;

import org.json.JSONException;
import org.json.JSONObject;

class CommentDeleteCallback implements NetCallback {

    final CommentAdapter owner;

    /**
     * Chooses which branch CommentDeleteTask takes: true edits the reply list of comment, and
     * false removes the top-level item at position.
     */
    final boolean isReply;

    final int position;

    final BookListComment comment;

    final BookListComment parentComment;

    CommentDeleteCallback(CommentAdapter owner, boolean isReply, int position, BookListComment comment, BookListComment parentComment) {
        this.owner = owner;
        this.isReply = isReply;
        this.position = position;
        this.comment = comment;
        this.parentComment = parentComment;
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
                            APP.getCurrHandler().post(new CommentDeleteTask(this));
                        } else {
                            // A non-zero code shows the server's own message. If "msg" is missing,
                            // getString throws and the catch shows the generic failure toast.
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
