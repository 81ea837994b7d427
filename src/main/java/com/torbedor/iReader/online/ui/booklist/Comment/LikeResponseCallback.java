/*
 * Handles the server reply to a like sent by LikeClickListener. Only type 5 with a non-null string
 * is processed.
 */
package com.torbedor.iReader.online.ui.booklist.Comment;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.net.NetCallback;

import org.json.JSONObject;

class LikeResponseCallback implements NetCallback {

    final LikeClickListener owner;

    LikeResponseCallback(LikeClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(int type, Object msg) {
        switch (type) {
            case 5:
                if (msg != null) {
                    String response = (String) msg;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String resultMsg = jsonObject.getString("msg");
                        // A "msg" of OK, in any case, counts as success. The count update is
                        // posted through likeNumTv so that it runs on the UI thread.
                        if ("OK".equalsIgnoreCase(resultMsg)) {
                            APP.showToast(APP.getString(R.string.booklist_detail_do_like_sucess));
                            owner.activity.likeNumTv.post(new LikeCountIncrementTask(this));
                        } else {
                            String code = jsonObject.getString("code");
                            // Only code 31201 shows the already-liked toast; other codes show
                            // nothing.
                            if (code.equalsIgnoreCase("31201")) {
                                APP.showToast(APP.getString(R.string.booklist_detail_has_do_like));
                            }
                        }
                    } catch (Exception e) {
                        APP.showToast(APP.getString(R.string.booklist_detail_has_do_like));
                    }
                }
                break;
        }
    }
}
