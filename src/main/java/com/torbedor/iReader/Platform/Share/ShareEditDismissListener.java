/*
 * When the share edit dialog is dismissed inside the TXT book browser, hides the navigation bar
 * again so the reading screen returns to full screen.
 */
package com.torbedor.iReader.Platform.Share;

import android.content.DialogInterface;

import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;

/**
 * 读书中的分享消息框功能
 */
class ShareEditDismissListener implements android.content.DialogInterface.OnDismissListener {
    final UIShareEdit shareEdit;

    ShareEditDismissListener(UIShareEdit uisharedit) {
        shareEdit = uisharedit;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if(shareEdit.activity != null&&shareEdit.activity instanceof Activity_BookBrowser_TXT){
        	SystemBarUtil.closeNavigationBar(shareEdit.activity);
        }
    }
}
