/*
 * Dismisses ShareDialog when its close control is tapped, then calls recycle on
 * Share.getInstance().
 */
package com.torbedor.iReader.Platform.Share;

import android.view.View;

class ShareDialogCloseListener implements View.OnClickListener {
    final ShareDialog dialog;

    ShareDialogCloseListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        dialog.dismiss();
        Share.getInstance().recycle();
    }
}
