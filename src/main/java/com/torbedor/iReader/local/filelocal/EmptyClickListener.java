/*
 * Click listener with an empty onClick, so any click it receives takes no action.
 */
package com.torbedor.iReader.local.filelocal;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
    final LocalBookFragment fragment;

    EmptyClickListener(LocalBookFragment frag) {
        fragment = frag;
    }

    @Override
    public void onClick(View v) {
    }
}
