/*
 * Handles the result of one network request. Under state 5 it casts the reply to a String and
 * parses it as JSON. If msg equals ok in any letter case, it sets ActivityDetailEdit.sDataChanged,
 * shows the can-not-add toast and posts ReplenishCloseRunnable to the UI thread. Unlike the
 * all-see and self-see callbacks, it leaves menuClickCount alone. A null reply, a failed parse or
 * state 0 shows the update-fail toast, and other states are ignored.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.net.NetCallback;

import org.json.JSONObject;

class CanNotAddUpdateCallback implements NetCallback {

    final PrivacyOptionListener owner;

    CanNotAddUpdateCallback(PrivacyOptionListener privacyOptionListener) {
        owner = privacyOptionListener;
    }

    @Override
    public void onResult(int state, Object obj) {
        switch (state) {
            case 5:
                try {
                    if (obj != null) {
                        String rst = (String) obj;
                        JSONObject json = new JSONObject(rst);
                        // 操作成功
                        if ("ok".equalsIgnoreCase(json.getString("msg"))) {
                            ActivityDetailEdit.sDataChanged = true;
                            APP.showToast(APP.getString(R.string.booklist_detail_name_can_not_add));
                            owner.activity.runOnUiThread(new ReplenishCloseRunnable(CanNotAddUpdateCallback.this));
                        }
                    } else {
                        APP.showToast(APP.getString(R.string.booklist_detail_update_fail));
                    }
                } catch (Exception e) {
                    APP.showToast(APP.getString(R.string.booklist_detail_update_fail));
                }
                break;

            case 0:
                APP.showToast(APP.getString(R.string.booklist_detail_update_fail));
                break;

            default:
                break;
        }
    }
}
