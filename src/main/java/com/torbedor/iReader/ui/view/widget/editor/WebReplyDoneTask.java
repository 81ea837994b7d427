/*
 * After a successful web reply, hides the editor and reloads the web page, scrolled back to the
 * top.
 */
package com.torbedor.iReader.ui.view.widget.editor;

class WebReplyDoneTask implements Runnable {
    WebReplyDoneTask(WebReplyResponseListener responseListener) {
        this.responseListener = responseListener;
    }

    @Override
    public void run() {
        if (responseListener.editorView != null) {
            responseListener.editorView.disapear();
        }
        if (responseListener.submitter.webView != null) {
            //回复结束后，刷新界面
            responseListener.submitter.webView.scrollTo(0, 0);
            String strUrl = responseListener.submitter.webView.getOriginalUrl();
            // Removes the showBox=1 parameter from the address before reloading; for example
            // "page?a=1&showBox=1" becomes "page?a=1".
            strUrl = strUrl.replace("&showBox=1", "").replace("?showBox=1", "");
            responseListener.submitter.webView.loadUrl(strUrl);
        }
    }

    final WebReplyResponseListener responseListener;
}
