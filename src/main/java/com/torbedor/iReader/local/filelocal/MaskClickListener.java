/*
 * Passes the mask view itself to the fragment's hideMask, so the fragment decides how the mask is
 * hidden.
 */
package com.torbedor.iReader.local.filelocal;

import android.view.View;

/**
 * Any click hides the fragment's maskView.
 */
class MaskClickListener implements View.OnClickListener {
    final LocalBookFragment fragment;

    MaskClickListener(LocalBookFragment frag) {
        fragment = frag;
    }

    @Override
    public void onClick(View view) {
        fragment.hideMask(fragment.maskView);
    }
}
