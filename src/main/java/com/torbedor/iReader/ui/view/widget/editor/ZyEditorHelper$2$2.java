package com.torbedor.iReader.ui.view.widget.editor;

import com.torbedor.iReader.app.APP;
import com.torbedor.net.HttpChannel;

/**
 * Cancelling the progress dialog cancels the pending reply request.
 */
class ZyEditorHelper$2$2 implements APP.ProgressCancelListener {
    ZyEditorHelper$2$2(ZyEditorHelper$2 this$0, HttpChannel channel) {
        this.this$0 = this$0;
        this.request = channel;
    }

    @Override
    public void onCancel(Object o) {
        request.cancel();
    }

    final HttpChannel request;

    final ZyEditorHelper$2 this$0;

}
