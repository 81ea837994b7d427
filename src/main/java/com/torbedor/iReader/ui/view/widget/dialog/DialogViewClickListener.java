/*
 * Forwards a click on a tagged view to the dialog's OnZYClickListener, together with the ZYDialog
 * itself.
 */
package com.torbedor.iReader.ui.view.widget.dialog;

import android.view.View;

class DialogViewClickListener implements View.OnClickListener {
    final ZYDialog dialog;

    DialogViewClickListener(ZYDialog zYDialog) {
        this.dialog = zYDialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.clickListener.onClick(this.dialog, view);
    }
}
