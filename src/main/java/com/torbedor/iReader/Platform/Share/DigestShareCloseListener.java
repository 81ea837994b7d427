/*
 * Closes the digest share dialog when its close button is tapped, then calls recycle on
 * Share.getInstance().
 */
package com.torbedor.iReader.Platform.Share;

import android.view.View;

class DigestShareCloseListener implements View.OnClickListener {
    final DigestShareDialog dialog;
    DigestShareCloseListener(DigestShareDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
        Share.getInstance().recycle();
    }
};
