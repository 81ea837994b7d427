package com.torbedor.iReader.local.filelocal;

import android.view.View;
import android.widget.TextView;

/**
 * The title opens the menu that switches between the scan results and the folder browser.
 */
class TitleClickListener implements View.OnClickListener {
    final LocalBookFragment fragment;

    TitleClickListener(LocalBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showNameMenu((TextView) v);
    }
}
