/*
 * Clears the fragment's reference to the letter dialog once it closes. The next
 * ShowLetterDialogListener.onDone then builds a new dialog with fresh listeners.
 */
package com.torbedor.iReader.local.filelocal;

import android.content.DialogInterface;

class LetterDialogDismissListener implements DialogInterface.OnDismissListener {
    final ShowLetterDialogListener outer;

    LetterDialogDismissListener(ShowLetterDialogListener showLetterDialogListener) {
        outer = showLetterDialogListener;
    }

    @Override
    public void onDismiss(DialogInterface dialoginterface) {
        outer.fragment.indexLabelDialog = null;
    }
}
