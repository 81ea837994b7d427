package com.torbedor.iReader.ui.view.widget.editor;

import com.torbedor.iReader.app.APP;
import com.torbedor.net.HttpChannel;

/**
 * Cancelling the progress dialog cancels the pending reply request.
 */
class WebReplyCancelListener implements APP.ProgressCancelListener {
    WebReplyCancelListener(WebReplySubmitter this$0, HttpChannel channel) {
        this.this$0 = this$0;
        this.request = channel;
    }

    @Override
    public void onCancel(Object o) {
        request.cancel();
    }

    final HttpChannel request;

    final WebReplySubmitter this$0;

}
