/*
 * Handles the server reply after the can-add option is switched on. A failure code, null body or
 * unparsable JSON shows the update-failed toast, while a msg of "ok" marks the edit screen's data
 * as changed, confirms with a toast and swaps the toggle icon.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.net.NetCallback;

import org.json.JSONObject;

class CanAddUpdateCallback implements NetCallback {

    final PrivacyOptionListener parent;

    CanAddUpdateCallback(PrivacyOptionListener parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(int what, Object obj) {
        switch (what) {
            case 0: {
                APP.showToast(APP.getString(R.string.booklist_detail_update_fail));
            }
            break;
            case 5: {
                try {
                    if (obj != null) {
                        String json = (String) obj;
                        JSONObject jsonObject = new JSONObject(json);
                        String msg = jsonObject.getString("msg");
                        // Any other msg value falls through silently, with no toast and no icon
                        // change.
                        if ("ok".equalsIgnoreCase(msg)) {
                            ActivityDetailEdit.sDataChanged = true;
                            APP.showToast(APP.getString(R.string.booklist_detail_name_can_add));

                            //修改补充图标
                            this.parent.activity.runOnUiThread(new ReplenishOpenTask(this));
                        }
                    } else {
                        APP.showToast(APP.getString(R.string.booklist_detail_update_fail));
                    }

                } catch (Exception e) {
                    APP.showToast(APP.getString(R.string.booklist_detail_update_fail));
                }
            }
            break;
            default:
                break;
        }
    }
}
