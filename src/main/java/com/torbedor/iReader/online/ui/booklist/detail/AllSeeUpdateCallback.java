/*
 * Handles the result of one network request. Under state 5 it casts the reply to a String and
 * parses it as JSON. If its msg field equals ok in any letter case, it sets
 * ActivityDetailEdit.sDataChanged, increments the owner activity's menuClickCount, shows the
 * all-see toast and posts ShowMenuRunnable to the activity's UI thread. A null reply, a failed
 * parse or state 0 shows the update-fail toast, and any other state is ignored.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.net.NetCallback;

import org.json.JSONObject;

class AllSeeUpdateCallback implements NetCallback {

    final PrivacyOptionListener owner;

    AllSeeUpdateCallback(PrivacyOptionListener privacyOptionListener) {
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
                        // 可见操作成功
                        if ("ok".equalsIgnoreCase(json.getString("msg"))) {
                            ActivityDetailEdit.sDataChanged = true;
                            owner.activity.menuClickCount++;
                            APP.showToast(APP.getString(R.string.booklist_detail_name_all_see));
                            owner.activity.runOnUiThread(new ShowMenuRunnable(AllSeeUpdateCallback.this));
                        }
                    } else {
                        APP.showToast(APP.getString(R.string.booklist_detail_update_fail));
                    }
                } catch (Exception e) {
                    // Reached on a non-String reply, malformed JSON or a missing msg key.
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
