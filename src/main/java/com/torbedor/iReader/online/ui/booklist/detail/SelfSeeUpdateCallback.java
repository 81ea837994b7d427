/*
 * Handles the result of one network request. Under state 5 a reply whose JSON msg equals ok in any
 * letter case sets ActivityDetailEdit.sDataChanged, increments the activity's menuClickCount,
 * shows the self-see toast and posts HideSwitchIconTask to the UI thread. A null reply, a failed
 * parse or cast, or state 0 shows the update-fail toast. Other states, and a msg other than ok, do
 * nothing.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.net.NetCallback;

import org.json.JSONObject;

class SelfSeeUpdateCallback implements NetCallback {

    final PrivacyOptionListener owner;

    SelfSeeUpdateCallback(PrivacyOptionListener privacyOptionListener) {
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
                        // 私密操作成功
                        if ("ok".equalsIgnoreCase(json.getString("msg"))) {
                            ActivityDetailEdit.sDataChanged = true;
                            owner.activity.menuClickCount++;
                            APP.showToast(APP.getString(R.string.booklist_detail_name_self_see));
                            owner.activity.runOnUiThread(new HideSwitchIconTask(SelfSeeUpdateCallback.this));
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
