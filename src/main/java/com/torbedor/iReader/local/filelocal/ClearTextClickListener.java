/*
 * Clears the LocalBookFragment's search box text whenever the view this listener is attached to is
 * clicked.
 */
package com.torbedor.iReader.local.filelocal;

import android.view.View;

class ClearTextClickListener implements View.OnClickListener {
    final LocalBookFragment fragment;

    ClearTextClickListener(LocalBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.searchEdit.setText("");
    }
}
