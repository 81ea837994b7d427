package com.torbedor.iReader.idea;

import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;
import com.torbedor.net.CacheChecker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the replies of a JSON channel. A reply is {"code":0,"msg":"...","body":{...}}: the body of
 * a code-0 reply goes through the channel's parseJson, its background step and then onSuccess; the
 * body of any other code goes through reportError, and to onError when that gives nothing, as do
 * unreadable JSON and failed requests. Cached replies count as
 * usable only when they carry code 0.
 */
class JsonReplyHandler implements CacheChecker, HttpEventListener {
    private static final int EVENT_ERROR = 0;
    private static final int EVENT_STRING = 5;

    final HttpJsonChannel owner;

    JsonReplyHandler(HttpJsonChannel owner) {
        this.owner = owner;
        owner.setEventListener(this);
    }

    @Override
    public boolean isCacheAvailable(String content) {
        try {
            return new JSONObject(content).optInt("code", -1) == 0;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onHttpEvent(HttpTask task, int type, Object arg) {
        if (type == EVENT_STRING) {
            HttpResult result = new HttpResult();
            try {
                JSONObject json = new JSONObject(String.valueOf(arg));
                result.code = json.optInt("code", -1);
                result.message = json.optString("msg", "");
                Object body = json.opt("body");
                String bodyStr = body == null ? "{}" : body.toString();
                result.data = result.code == 0 ? owner.parseJson(bodyStr) : owner.reportError(bodyStr);
                if (result.code != 0 && result.data == null) {
                    owner.postError(result.code, result.message);
                    return;
                }
            } catch (JSONException e) {
                owner.postError(-1, e.getMessage());
                return;
            }
            owner.postSuccess(owner.runInBackground(result));
        } else if (type == EVENT_ERROR) {
            owner.postError(-1, arg == null ? "" : String.valueOf(arg));
        } else {
            owner.postHttpEvent(task, type, arg);
        }
    }
}
