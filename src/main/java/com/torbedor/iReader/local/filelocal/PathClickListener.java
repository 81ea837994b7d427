package com.torbedor.iReader.local.filelocal;

import android.view.View;

/**
 * A tap on the current path opens the list of its parent folders.
 */
class PathClickListener implements View.OnClickListener {
    final LocalBookFragment fragment;

    PathClickListener(LocalBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showPathPopup();
    }
}
