/*
 * Handles replies to vote-count fetches from TalreRioController. Only event code 5 with a non-null
 * payload is used: the payload string is parsed as JSON and, when its code is "0", the
 * controller's enabled flag is set from isShow, the votes are written to the local cache and the
 * vote images are checked. Other events and any parse error are ignored.
 */
package app.talrerio;

import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

import org.json.JSONObject;

class TalreRioFetchListener implements HttpEventListener {

    final TalreRioController controller;

    TalreRioFetchListener(TalreRioController controller) {
        this.controller = controller;
    }

    @Override
    public void onHttpEvent(HttpTask task, int event, Object param) {
        switch (event) {
            case 5:
                if (param != null) {
                    try {
                        JSONObject jsonObject = new JSONObject((String) param);
                        String code = jsonObject.optString("code", "");
                        if ("0".equals(code)) {
                            controller.enabled = jsonObject.optInt("isShow", 0) != 0;
                            TalreRioHelper.applyServerVotes(jsonObject, controller.bookId);
                            // 检查点赞图片
                            TalreRioHelper.ensureVoteImages();
                        }
                    } catch (Exception e) {

                    }
                }
                break;
        }
    }
}
