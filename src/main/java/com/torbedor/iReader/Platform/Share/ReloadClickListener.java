/*
 * Reloads the share web dialog's page on click.
 */
package com.torbedor.iReader.Platform.Share;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final ShareWebDialog dialog;

    ReloadClickListener(ShareWebDialog shareWebDialog) {
        this.dialog = shareWebDialog;
    }

    @Override
    public void onClick(View view) {
        // Any load in progress is stopped first, so the reload starts fresh.
        this.dialog.webView.stopLoading();
        this.dialog.webView.reload();
    }
}
