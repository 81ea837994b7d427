/*
 * Closes the share web dialog when the view it is attached to is clicked.
 */
package com.torbedor.iReader.Platform.Share;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final ShareWebDialog dialog;

    DismissClickListener(ShareWebDialog shareWebDialog) {
        this.dialog = shareWebDialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
