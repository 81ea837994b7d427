/*
 * Receives the image-upload permission result and switches to the UI thread: status 0 only clears
 * the pending flag, and status 5 parses the response body. Any other status is ignored and leaves
 * the flag as it is.
 */
package com.torbedor.iReader.ui.view.widget.editor;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

class EditorConfigCallback implements HttpEventListener {

    final ZyEditorView view;

    EditorConfigCallback(ZyEditorView view) {
        this.view = view;
    }

    @Override
    public void onHttpEvent(HttpTask task, int status, Object result) {
        switch (status) {
            case 0:
                IreaderApplication.getInstance().runOnUiThread(new EditorFlagResetter(this));
                break;
            case 5:
                IreaderApplication.getInstance().runOnUiThread(new EditorConfigParser(this, result));
                break;
            default:
                break;
        }
    }
}
