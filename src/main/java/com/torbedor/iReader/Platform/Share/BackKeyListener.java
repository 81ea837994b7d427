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

    @Override // android.view.View.OnKeyListener
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        // Only a back-key release is handled; KeyEvent.ACTION_UP is 1 and KEYCODE_BACK is 4, so
        // presses and other keys pass through.
        if (keyEvent.getAction() != 1 || i != 4) {
            return false;
        }
        Activity currActivity = APP.getCurrActivity();
        // Inside WXEntryActivity the event is left unconsumed; elsewhere, including when no
        // activity is current, the dialog closes.
        if (currActivity == null || !(currActivity instanceof WXEntryActivity)) {
            this.dialog.webView.goBack();
            this.dialog.dismiss();
            return true;
        }
        return false;
    }
}
