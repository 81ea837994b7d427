package com.torbedor.iReader.local.filelocal;

import android.view.View;

/**
 * Any click passes the fragment's maskView to access$7500.
 */
class ToolbarClickListener2 implements View.OnClickListener {
    final LocalBookFragment fragment;

    ToolbarClickListener2(LocalBookFragment frag) {
        fragment = frag;
    }

    @Override
    public void onClick(View view) {
        LocalBookFragment.access$7500(fragment, fragment.maskView);
    }
}
