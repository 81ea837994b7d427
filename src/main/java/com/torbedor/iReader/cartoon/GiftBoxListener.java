/*
 * Reads an HTTP reply for a cartoon book and marks the owning CartoonBookCache as loaded when the
 * reply's giftBox has giftSwitch set to 1.
 */
package com.torbedor.iReader.cartoon;

import com.torbedor.iReader.plugin.PluginRely;

import org.json.JSONObject;

class GiftBoxListener implements PluginRely.IPluginHttpListener {
    final CartoonBookCache owner;

    GiftBoxListener(CartoonBookCache bookCache) {
        owner = bookCache;
    }

    @Override
    public <T> void onHttpEvent(int type, Object event, Object... objs) {
        int code = 0;
        String result = String.valueOf(event);

        switch (type) {
            // Only event type 5 is read; other types change nothing.
            case 5:
                try {
                    if (null != result) {
                        JSONObject json = new JSONObject(result);
                        code = json.optInt("code");

                        // A missing code reads as 0 through optInt, so it passes this check.
                        if (0 == code) {
                            JSONObject body = json.optJSONObject("body");
                            if (null != body) {
                                JSONObject giftBox = body.optJSONObject("giftBox");
                                if (null != giftBox) {
                                    int giftSwitch = giftBox.optInt("giftSwitch");
                                    // Only giftSwitch 1 sets loaded; any other value, or a missing
                                    // body or giftBox, leaves loaded as it was, so this listener
                                    // never resets it to false.
                                    if (1 == giftSwitch)
                                        owner.loaded = true;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception, not only a JSON parse error, is printed and swallowed,
                    // leaving loaded unchanged.
                    e.printStackTrace();
                }
                break;
        }
    }
}
