/*
 * Handles the HTTP events of a web reply post made by WebReplySubmitter. It hides the progress
 * dialog and shows a toast for the outcome. On code 0 in the response JSON, it posts
 * WebReplyDoneTask to close the editor and reload the page.
 */
package com.torbedor.iReader.ui.view.widget.editor;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

class WebReplyResponseListener implements HttpEventListener {


    WebReplyResponseListener(WebReplySubmitter submitter, ZyEditorView zyEditorView) {
        this.submitter = submitter;
        this.editorView = zyEditorView;
    }

    @Override
    public void onHttpEvent(HttpTask httpTask, int eventType, Object o) {
        // Event types other than 0 and 5 are ignored.
        switch (eventType) {
            // Event type 0 shows the generic network error toast.
            case 0:
                APP.hideProgressDialog();
                APP.showToast(R.string.network_general_error);
                break;
            // Type 5 carries the response text in o; a non-zero code shows the server's msg, or
            // editor_submit_fail when msg is empty, and text that is not JSON leaves only the
            // dialog hidden.
            case 5:
                try {
                    APP.hideProgressDialog();
                    JSONObject jsonObject = new JSONObject(o.toString());
                    if (jsonObject.optInt("code") == 0) {
                        APP.showToast(R.string.editor_submit_success);
                        IreaderApplication.getInstance().post(new WebReplyDoneTask(this));
                    } else {
                        String strMsg = jsonObject.optString("msg");
                        APP.showToast(StringUtil.isEmpty(strMsg) ? APP.getResources().getString(R.string.editor_submit_fail) : strMsg);
                    }
                    return;
                } catch (JSONException e) {
                }
                break;
        }

    }

    final ZyEditorView editorView;

    final WebReplySubmitter submitter;

}
