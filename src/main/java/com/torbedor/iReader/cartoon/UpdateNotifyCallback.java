/*
 * Handles the server reply to requestUpdateNotify for one CartoonBookCache. Message 0 posts a
 * toast. Message 5 parses the JSON, and with code 0 and a body it stores the new state in the
 * cache, saves it to the local list and logs the click event, then posts a toast showing that
 * state. Every toast is posted to the application handler rather than shown directly.
 */
package com.torbedor.iReader.cartoon;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.plugin.PluginRely;

import org.json.JSONException;
import org.json.JSONObject;

class UpdateNotifyCallback implements PluginRely.IPluginHttpListener {

    final CartoonBookCache owner;

    UpdateNotifyCallback(CartoonBookCache owner) {
        this.owner = owner;
    }

    @Override
    public <T> void onHttpEvent(int msgId, Object t, Object... params) {
        // String.valueOf turns a null t into the text "null", which fails JSON parsing and leads
        // to the error toast.
        String result = String.valueOf(t);
        switch (msgId) {
            case 0:
                IreaderApplication.getInstance().getHandler().post(new DrmNoNetToast(this));
                break;
            case 5:
                if (result != null) {
                    try {
                        JSONObject rootObj = new JSONObject(result);
                        int code = rootObj.optInt("code");
                        // With code 0 but no body, the state is left unchanged and the on/off
                        // toast reports the old state.
                        if (code == 0) {
                            JSONObject bodyObj = rootObj.optJSONObject("body");
                            if (bodyObj != null) {
                                // Assigned first so that the save, the event and the toast all use
                                // the new value.
                                owner.updateNotifyOn = bodyObj.optBoolean("state");
                                CartoonBookCache.saveLocalNotifyState(owner.bookId, owner.updateNotifyOn);
                                CartoonBookCache.sendUpdateNotifyEvent(owner.bookId, owner.bookItem.mName, owner.updateNotifyOn);
                            }
                            IreaderApplication.getInstance().getHandler().post(new NotifyOnToast(this));
                        } else {
                            IreaderApplication.getInstance().getHandler().post(new NotifyFailedToast(this));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        IreaderApplication.getInstance().getHandler().post(new NotifyErrorToast(this));
                    }
                }
                break;
            default:
                break;
        }
    }
}
