/*
 * Runs on the UI thread to apply the upload-permission JSON to the editor. It reads body.caUpImg
 * and body.upImgToast and uses a default message when upload is denied without one. Any parse
 * error, including a missing body, is treated as upload not allowed with an empty message.
 */
package com.torbedor.iReader.ui.view.widget.editor;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

class EditorConfigParser implements Runnable {

    final EditorConfigCallback owner;
    final Object body;

    EditorConfigParser(EditorConfigCallback owner, Object body) {
        this.owner = owner;
        this.body = body;
    }

    @Override
    public void run() {
        try {
            JSONObject jsonObj = new JSONObject(String.valueOf(body));
            // A missing "body" throws JSONException, which the catch below handles.
            JSONObject bodyObj = jsonObj.getJSONObject("body");
            owner.view.imgAuthorized = bodyObj.optBoolean("caUpImg");
            owner.view.authMessage = bodyObj.optString("upImgToast");
            if (!owner.view.imgAuthorized && StringUtil.isEmpty(owner.view.authMessage)) {
                owner.view.authMessage = APP.getString(R.string.editor_insertimg_auth_default);
            }
        } catch (JSONException e) {
            owner.view.imgAuthorized = false;
            owner.view.authMessage = "";
        }
        // Only an authorized result removes the colour filter from the insert-image icon. The
        // pending flag is cleared whether parsing succeeded or failed.
        if (owner.view.imgAuthorized) {
            owner.view.insertImgView.clearColorFilter();// 检查完毕
        }
        owner.view.authPending = false;
    }
}
