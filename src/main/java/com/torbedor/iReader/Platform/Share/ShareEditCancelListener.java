/*
 * When the share edit dialog is cancelled inside the TXT book browser, hides the navigation bar
 * again; other activities are left untouched.
 */
package com.torbedor.iReader.Platform.Share;

import android.content.DialogInterface;

import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;

/**
 * 读书中的分享消息框功能
 */
class ShareEditCancelListener implements android.content.DialogInterface.OnCancelListener {
    final UIShareEdit shareEdit;

    ShareEditCancelListener(UIShareEdit uisharedit) {
        shareEdit = uisharedit;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if(shareEdit.activity != null&&shareEdit.activity instanceof Activity_BookBrowser_TXT){
        	SystemBarUtil.closeNavigationBar(shareEdit.activity);
        }
    }
}
