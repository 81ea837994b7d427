/*
 * Submits a reply written in the editor to a web topic. submit builds form parameters for the
 * topic, parent and target user, and signs them with the account. It posts them as UTF-8 over a
 * new HttpChannel and shows a cancellable progress dialog; WebReplyResponseListener and
 * WebReplyCancelListener then handle the response or a cancel. Image and book insertion do nothing
 * here.
 */
package com.torbedor.iReader.ui.view.widget.editor;

import android.support.v4.util.ArrayMap;
import android.webkit.WebView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.account.AccountBase;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.HttpChannel;

import java.io.UnsupportedEncodingException;

final class WebReplySubmitter implements ZyEditorHelper.IInteractListener {

    WebReplySubmitter(String topicId, String parentId, String toUserId, WebView webView) {
        this.topicId = topicId;
        this.parentId = parentId;
        this.toUserId = toUserId;
        this.webView = webView;
    }

    @Override
    public void submit(final ZyEditorView editorView, String strContent) {
        String strReqUrl = URL.appendURLParam(URL.URL_EDITOR_REPLY);
        ArrayMap<String, String> param = new ArrayMap<>();
        param.put("content", strContent);
        param.put("topicId", topicId);
        param.put("parentId", parentId);
        // res is always sent as an empty value.
        param.put("res", "");
        param.put("to", toUserId);
        AccountBase.signWithAccount(param);
        String strParam = null;
        HttpChannel mChannel = new HttpChannel();
        mChannel.setHttpEventListener(new WebReplyResponseListener(this, editorView));
        try {
            strParam = Util.getUrledParamStr(param);
            mChannel.post(strReqUrl, strParam.getBytes("UTF-8"));
            // The dialog appears after post is called, and cancelling it cancels this channel; if
            // encoding throws, neither the post nor the dialog happens.
            APP.showProgressDialog(APP.getCurrActivity(), APP.getResources().getString(R.string.editor_submit_loading), new WebReplyCancelListener(this, mChannel));
        } catch (UnsupportedEncodingException e) {
        }
    }

    @Override
    public void insertImg(ZyEditorView editorView) {

    }

    @Override
    public void insertBook(ZyEditorView editorView, String strBid) {

    }

    final String topicId;

    final String parentId;

    final String toUserId;

    final WebView webView;
}
