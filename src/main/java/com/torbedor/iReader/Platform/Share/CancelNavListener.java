/*
 * When a share dialog is cancelled over the TXT reading activity, hides that activity's navigation
 * bar again; with any other host activity the cancel does nothing here.
 */
package com.torbedor.iReader.Platform.Share;

import android.content.DialogInterface;

import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;

class CancelNavListener implements DialogInterface.OnCancelListener {

    final ShareChannelDialog owner;

    public CancelNavListener(ShareChannelDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (owner.activity != null && owner.activity instanceof Activity_BookBrowser_TXT)
            SystemBarUtil.closeNavigationBar(owner.activity);
    }
}
