/*
 * Forwards list item clicks to the dialog's OnZYItemClickListener, adding the ZYDialog as the
 * first argument. ZYDialog installs it only when that listener is non-null.
 */
package com.torbedor.iReader.ui.view.widget.dialog;

import android.view.View;
import android.widget.AdapterView;

class DialogItemClickListener implements AdapterView.OnItemClickListener {
    final ZYDialog dialog;

    DialogItemClickListener(ZYDialog zYDialog) {
        this.dialog = zYDialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.dialog.itemClickListener.onItemClick(this.dialog, parent, view, position, id);
    }
}
