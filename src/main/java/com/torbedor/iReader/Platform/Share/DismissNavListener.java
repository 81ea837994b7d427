/*
 * Hides the TXT reading activity's navigation bar again whenever its share dialog is dismissed,
 * which also covers cancels, channel taps and explicit dismiss calls; other hosts are left alone.
 */
package com.torbedor.iReader.Platform.Share;

import android.content.DialogInterface;

import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;

class DismissNavListener implements DialogInterface.OnDismissListener {
    final ShareChannelDialog owner;

    public DismissNavListener(ShareChannelDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (owner.activity != null && owner.activity instanceof Activity_BookBrowser_TXT)
            SystemBarUtil.closeNavigationBar(owner.activity);
    }
}
