/*
 * Runs on the UI thread to tell a WebShareStatus page about a share result.
 */
package com.torbedor.iReader.Platform.Share;

import org.json.JSONObject;

class WebShareStatusRunnable implements Runnable {
    final WebShareStatus owner;
    final MessageReq req;
    final int status;

    WebShareStatusRunnable(WebShareStatus webShareStatus, int shareStatus, MessageReq messageReq) {
        this.owner = webShareStatus;
        this.status = shareStatus;
        this.req = messageReq;
    }

    @Override
    public void run() {
        // Only status 0 calls the page's shareStatus with the request's type, pos and attr as
        // JSON, shaped as shareStatus({"type":…,"pos":…,"attr":…}).
        if (this.status == 0) {
            try {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("type", this.req.mMsgType);
                jSONObject.put("pos", this.req.mPos);
                jSONObject.put("attr", this.req.mAttract);
                this.owner.webView.loadUrl("javascript:shareStatus(" + jSONObject.toString() + ")");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // notifyShareStatus runs for every status, including after a failed shareStatus call.
        this.owner.notifyShareStatus(this.status);
    }
}
