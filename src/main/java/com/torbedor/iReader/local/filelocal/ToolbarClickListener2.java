package com.torbedor.iReader.local.filelocal;

import android.view.View;

/**
 * Any click hides the fragment's maskView.
 */
class ToolbarClickListener2 implements View.OnClickListener {
    final LocalBookFragment fragment;

    ToolbarClickListener2(LocalBookFragment frag) {
        fragment = frag;
    }

    @Override
    public void onClick(View view) {
        fragment.hideMask(fragment.maskView);
    }
}
