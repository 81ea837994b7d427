/*
 * Cancels the pending reply request when the user dismisses the progress dialog that
 * WebReplySubmitter shows while posting.
 */
package com.torbedor.iReader.ui.view.widget.editor;

import com.torbedor.iReader.app.APP;
import com.torbedor.net.HttpChannel;

class WebReplyCancelListener implements APP.ProgressCancelListener {
    WebReplyCancelListener(WebReplySubmitter submitter, HttpChannel channel) {
        this.submitter = submitter;
        this.request = channel;
    }

    @Override
    public void onCancel(Object o) {
        request.cancel();
    }

    final HttpChannel request;

    final WebReplySubmitter submitter;

}
