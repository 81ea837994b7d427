/*
 * Consumes the Back key by returning true, so the dialog it is attached to cannot be dismissed
 * that way; every other key returns false and passes on.
 */
package com.vellelor.iReader.ui.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }
}
