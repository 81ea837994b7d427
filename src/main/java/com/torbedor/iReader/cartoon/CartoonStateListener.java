/*
 * Reads an HTTP reply for a cartoon book and copies the server's state flag into the owning
 * CartoonBookCache's updateNotifyOn field.
 */
package com.torbedor.iReader.cartoon;

import com.torbedor.iReader.plugin.PluginRely;

import org.json.JSONException;
import org.json.JSONObject;

class CartoonStateListener implements PluginRely.IPluginHttpListener {
    final CartoonBookCache owner;

    CartoonStateListener(CartoonBookCache bookCache) {
        owner = bookCache;
    }

    @Override
    public <T> void onHttpEvent(int type, Object event, Object... objs) {
        int code = 0;
        String result = String.valueOf(event);

        // Only event type 5 is handled; any other type leaves the owner untouched.
        switch (type) {
            case 5:
                try {
                    if (null != result) {
                        JSONObject json = new JSONObject(result);
                        // optInt yields 0 when code is absent, so a reply without code is treated
                        // like success.
                        code = json.optInt("code");

                        if (0 == code) {
                            JSONObject body = json.optJSONObject("body");
                            if (null != body) {
                                // optBoolean gives false when state is missing, which turns the
                                // flag off.
                                owner.updateNotifyOn = body.optBoolean("state");
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
