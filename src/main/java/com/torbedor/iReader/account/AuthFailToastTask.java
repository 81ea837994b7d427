/*
 * Shows a toast with the "msg" text from an auth response, or the localized auth-failure string
 * when the response has no "msg" key.
 */
package com.torbedor.iReader.account;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;

import org.json.JSONObject;

class AuthFailToastTask implements Runnable {
    final AuthResponseListener owner;
    final JSONObject response;

    AuthFailToastTask(AuthResponseListener owner, JSONObject response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public void run() {
        APP.showToast(response.optString("msg", APP.getAppContext().getString(R.string.account_auth_fail)));
    }
}
