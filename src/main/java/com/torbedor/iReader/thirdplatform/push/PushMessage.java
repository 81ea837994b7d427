package com.torbedor.iReader.thirdplatform.push;

import org.json.JSONObject;

/**
 * A pushed message, as PushHelper.parseMessage reads it from the push payload.
 */
public class PushMessage {
    public String id;
    public String title;
    public String msg;
    public String url;
    public String action;
    public String time;
    public int showLevel;
    /** The "data" object of the payload, as text. */
    public String data;
    public String rawJson;
    public PushStyle style;
    public String imageUrl;
    public String extra;
    /** Network the message is for: 0 any, 1 only off Wi-Fi, 2 only on Wi-Fi. */
    public int deviceType;

    public void parseStyle(String type, JSONObject styleObject) {
        style = new PushStyle();
        style.parseStyle(type, styleObject);
    }
}
