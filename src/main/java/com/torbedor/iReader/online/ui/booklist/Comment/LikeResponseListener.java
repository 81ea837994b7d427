/*
 * Reads the server reply to a like request and reports it with a toast. The row's like count is
 * raised only when the reply's msg field is OK, ignoring case.
 */
package com.torbedor.iReader.online.ui.booklist.Comment;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.net.NetCallback;

import org.json.JSONObject;

class LikeResponseListener implements NetCallback {
    final CommentListAdapter adapter;
    final com.torbedor.iReader.online.ui.booklist.Comment.CommentListAdapter.CommentViewHolder holder;
    final CommentItem item;

    LikeResponseListener(CommentListAdapter adapter, com.torbedor.iReader.online.ui.booklist.Comment.CommentListAdapter.CommentViewHolder holder, CommentItem item) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;

    }

    @Override
    public void onResult(int type, Object msg) {
        // Only result type 5 is handled; other types and a null message do nothing.
        switch (type) {
            case 5:
                if (msg != null) {
                    String ret = (String) msg;
                    try {
                        // Any failure here lands in the catch and shows the failure toast: a
                        // message that is not a String, text that is not JSON, or a missing msg
                        // field, or a missing code field when msg is not OK.
                        JSONObject json = new JSONObject(ret);
                        String state = json.getString("msg");
                        if ("OK".equalsIgnoreCase(state)) {
                            APP.showToast(APP.getString(R.string.booklist_detail_do_like_sucess));
                            // Posting to the count view moves the count change onto the UI thread.
                            holder.likeCountTv.post(new LikeCountUpdater(this));
                        } else if (json.getString("code").equalsIgnoreCase("31201")) {
                            APP.showToast(APP.getString(R.string.booklist_detail_has_do_like));
                        }
                    } catch (Exception e) {
                        APP.showToast(APP.getString(R.string.booklist_detail_do_like_fail));
                    }
                }
                break;
        }
    }
}
