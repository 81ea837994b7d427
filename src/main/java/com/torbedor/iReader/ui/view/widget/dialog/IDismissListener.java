package com.torbedor.iReader.ui.view.widget.dialog;

import android.content.DialogInterface;

/** Told when an AlertDialogController dialog goes away, with the object given when it was shown. */
public interface IDismissListener {
    void onDismiss(DialogInterface dialog, Object param);
}
