package com.torbedor.iReader.ui.view.widget.editor;

class WebReplyDoneTask implements Runnable {
    /**
     * Runs after a successful reply: hides the editor and reloads the page at the top.
     */
    WebReplyDoneTask(WebReplyResponseListener this$2) {
        this.this$2 = this$2;
    }

    @Override
    public void run() {
        if (this$2.editorView != null) {
            this$2.editorView.disapear();
        }
        if (this$2.this$1.webView != null) {
            //回复结束后，刷新界面
            this$2.this$1.webView.scrollTo(0, 0);
            String strUrl = this$2.this$1.webView.getOriginalUrl();
            // Both showBox=1 forms are removed so the reload does not open the reply box again.
            strUrl = strUrl.replace("&showBox=1", "").replace("?showBox=1", "");
            this$2.this$1.webView.loadUrl(strUrl);
        }
    }

    final WebReplyResponseListener this$2;
}
