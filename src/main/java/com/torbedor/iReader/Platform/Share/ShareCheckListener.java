/*
 * Receives the result of ShareDialog's note check request, and every event first clears
 * checkingNote. Event 0 shows the failure state. Event 5 with a String body is parsed as JSON: a
 * nonzero code shows failure, and otherwise the integer body is handed to postOnAppThread. Other
 * event ids only clear the flag.
 */
package com.torbedor.iReader.Platform.Share;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torbedor.iReader.plugin.PluginRely;

class ShareCheckListener implements PluginRely.IPluginHttpListener {
    final ShareDialog dialog;
    ShareCheckListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public <T> void onHttpEvent(int id1, Object object, Object... id) {
        dialog.checkingNote = false;
        switch (id1) {
            case 0: {
                dialog.showCheckFailed();
            }
            break;
            case 5: {
                if (object != null && object instanceof String) {
                    JSONObject js = JSON.parseObject((String) object);
                    if (js != null) {
                        // getIntValue reads a missing code as 0, so a reply without a code counts
                        // as success.
                        if (js.getIntValue("code") != 0) {
                            dialog.showCheckFailed();
                            break;
                        }
                        int passed = js.getIntValue("body");
                        dialog.postOnAppThread(passed);
                    }
                } else {
                    dialog.showCheckFailed();
                }
            }
            break;
        }
    }
}
