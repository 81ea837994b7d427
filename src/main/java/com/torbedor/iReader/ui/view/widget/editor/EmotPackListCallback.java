/*
 * Receives the pack ownership response. On status 5 it decodes the string with JsonUtil, parses it
 * as a JSON object and applies it on the UI thread through EmotPackOwnUpdater. Decode or parse
 * failures are swallowed, so neither the update nor the listener callback happens.
 */
package com.torbedor.iReader.ui.view.widget.editor;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.tools.JsonUtil;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

import java.util.List;

import org.json.JSONObject;

final class EmotPackListCallback implements HttpEventListener {

    final List emotPacks;

    EmotPackListCallback(List emotPacks) {
        this.emotPacks = emotPacks;
    }

    @Override
    public void onHttpEvent(HttpTask task, int status, Object result) {
        switch (status) {
            case 5:
                try {
                    String json = JsonUtil.decode((String) result);
                    JSONObject obj = new JSONObject(json);
                    IreaderApplication.getInstance().runOnUiThread(new EmotPackOwnUpdater(this, obj));
                } catch (Exception e) {
                }
                break;
            default:
                break;
        }
    }
}
