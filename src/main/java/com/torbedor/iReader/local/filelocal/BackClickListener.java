package com.torbedor.iReader.local.filelocal;

import android.view.View;

/**
 * The "up" button of the folder browser goes to the parent folder.
 */
class BackClickListener implements View.OnClickListener {
    final LocalBookFragment fragment;

    BackClickListener(LocalBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.navigateUp();
    }
}
