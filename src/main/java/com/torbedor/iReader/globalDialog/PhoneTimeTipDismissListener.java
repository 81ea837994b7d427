/*
 * Clears PhoneTimeTip.isShowing when the phone time dialog is dismissed, undoing the flag that
 * showDialog sets.
 */
package com.torbedor.iReader.globalDialog;

import android.content.DialogInterface;

import com.torbedor.iReader.ui.view.widget.dialog.IDismissListener;

final class PhoneTimeTipDismissListener implements IDismissListener {


    @Override
    public void onDismiss(DialogInterface dialog, Object o) {
        PhoneTimeTip.isShowing = false;
    }
}
