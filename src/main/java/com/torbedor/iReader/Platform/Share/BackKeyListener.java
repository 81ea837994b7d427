/*
 * Handles the back key for a share web dialog: a back-key release steps the dialog's web view back
 * one page and dismisses the dialog, unless the current activity is a WXEntryActivity, which
 * leaves the event unhandled.
 */
package com.torbedor.iReader.Platform.Share;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.vellelor.iReaderFree.wxapi.WXEntryActivity;
import com.torbedor.iReader.app.APP;

class BackKeyListener implements View.OnKeyListener {
    final ShareWebDialog dialog;

    BackKeyListener(ShareWebDialog shareWebDialog) {
        this.dialog = shareWebDialog;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Only a back-key release is handled, so presses and other keys pass through.
        if (keyEvent.getAction() != KeyEvent.ACTION_UP || keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        Activity currActivity = APP.getCurrActivity();
        // A null current activity counts as not being a WXEntryActivity, so the dialog still
        // closes.
        if (currActivity == null || !(currActivity instanceof WXEntryActivity)) {
            this.dialog.webView.goBack();
            this.dialog.dismiss();
            return true;
        }
        return false;
    }
}
