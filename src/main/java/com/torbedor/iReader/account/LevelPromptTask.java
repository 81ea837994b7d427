/*
 * Shows the level prompt from a 50007 auth response: the title is the shared ask string, the text
 * is "msg", and confirming opens data.url.
 */
package com.torbedor.iReader.account;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;

import org.json.JSONObject;

final class LevelPromptTask implements Runnable {
    final JSONObject response;

    LevelPromptTask(JSONObject response) {
        this.response = response;
    }

    @Override
    public void run() {
        String msg = response.optString("msg");
        JSONObject data = response.optJSONObject("data");
        // Stays empty when "data" is missing, so the confirm action then passes an empty URL to
        // the opener.
        String url = "";
        if (data != null) {
            url = data.optString("url");
        }
        String tile = APP.getString(R.string.ask_tital);
        LoginHelper.showDialogWithListener(tile, msg, R.array.alert_btn_account_level, new OpenUrlTask(this, url));
    }
}
