/*
 * Handles the reply to liking a single item in the list: a msg of OK shows a success toast and
 * posts RefreshUserInfoTask to the item's like view to raise its count.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.net.NetCallback;

import org.json.JSONObject;

class LikeResultListener implements NetCallback {
    final LikeClickListener outer;

    LikeResultListener(LikeClickListener likeClickListener) {
        this.outer = likeClickListener;
    }

    @Override
    public void onResult(int what, Object obj) {
        switch (what) {
            case 5:
                if (obj != null) {
                    String response = (String) obj;
                    try {
                        JSONObject json = new JSONObject(response);
                        // Success is judged by msg, not code; code 31201 means the like already
                        // exists and gets its own toast, while other replies pass silently.
                        if ("OK".equalsIgnoreCase(json.getString("msg"))) {
                            APP.showToast(APP.getString(R.string.booklist_detail_do_like_sucess));
                            outer.holder.likeNumView.post(new RefreshUserInfoTask(this));
                            return;
                        } else if (json.getString("code").equalsIgnoreCase("31201")) {
                            APP.showToast(APP.getString(R.string.booklist_detail_has_do_like));
                            return;
                        } else {
                            return;
                        }
                    } catch (Exception e) {
                        APP.showToast(APP.getString(R.string.booklist_detail_has_do_like));
                        return;
                    }
                }
                return;
            default:
                return;
        }
    }
}
