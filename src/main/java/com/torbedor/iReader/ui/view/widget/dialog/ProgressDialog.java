package com.torbedor.iReader.ui.view.widget.dialog;

import com.torbedor.iReader.app.APP;

/** Names the events of the progress dialog (ProgressDialogHelper) for plug-ins. */
public final class ProgressDialog {

    private ProgressDialog() {
    }

    /** The progress dialog was cancelled; data is the object it was shown with. */
    public interface OnDialogEventListener extends APP.ProgressCancelListener {
    }
}
