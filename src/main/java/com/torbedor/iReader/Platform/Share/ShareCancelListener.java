/*
 * When the share dialog is cancelled and its activity is the TXT book browser, hides the
 * navigation bar again through SystemBarUtil.
 */
package com.torbedor.iReader.Platform.Share;

import android.content.DialogInterface;

import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;

class ShareCancelListener implements DialogInterface.OnCancelListener {
    final ShareDialog dialog;

    ShareCancelListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    public void onCancel(DialogInterface dialog) {
        // The field, not the parameter with the same name, is the ShareDialog checked here.
        if (this.dialog.activity != null && this.dialog.activity instanceof Activity_BookBrowser_TXT) {
            SystemBarUtil.closeNavigationBar(this.dialog.activity);
        }
    }
}
