package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.plugin.PluginRely;

import org.json.JSONObject;

/**
 * The serial's update-notice state from the server ("body.status" 1 is on); without an answer the
 * state kept on the device is used.
 */
class UpdateNoticeStateListener implements PluginRely.IPluginHttpListener {
    final BookBrowserFragment fragment;

    UpdateNoticeStateListener(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public <T> void onHttpEvent(int event, Object arg, Object... obj) {
        if (event == PluginRely.HTTP_EVENT_ON_FINISH_STRING && arg != null) {
            try {
                JSONObject json = new JSONObject((String) arg);
                if (json.optInt("code", -1) == 0) {
                    JSONObject body = json.optJSONObject("body");
                    fragment.isSerialNotifyOn = body != null && body.optInt("status") == 1;
                    return;
                }
            } catch (Exception e) {
                // falls back to the stored state below
            }
        }
        fragment.loadSerialNotifyState();
    }
}
