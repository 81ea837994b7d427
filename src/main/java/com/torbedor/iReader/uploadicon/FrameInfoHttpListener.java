/*
 * Handles the avatar frame HTTP response. A reply with code "0" has its data object saved through
 * AvatarFrameManager, and then the manager's listener is notified.
 */
package com.torbedor.iReader.uploadicon;

import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

import org.json.JSONObject;

class FrameInfoHttpListener implements HttpEventListener {
    final AvatarFrameManager manager;

    FrameInfoHttpListener(AvatarFrameManager avatarFrameManager) {
        manager = avatarFrameManager;
    }

    @Override
    public void onHttpEvent(HttpTask httpTask, int event, Object obj) {
        switch (event) {
            // Only this event carries the response body; all other events are ignored.
            case 5:
                String str = (String) obj;
                try {
                    JSONObject jSONObject = new JSONObject(str);
                    // A missing code defaults to "-1" and is ignored like any other code that is
                    // not "0".
                    if ("0".equals(jSONObject.optString("code", "-1"))) {
                        // If the data object is missing, optJSONObject returns null and toString
                        // throws; the catch below then ends handling without saving or notifying.
                        manager.saveFrameInfo(jSONObject.optJSONObject("data").toString());
                        if (manager.requestListener != null) {
                            manager.requestListener.onLoadComplete();
                            return;
                        }
                        return;
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            default:
                return;
        }
    }
}
