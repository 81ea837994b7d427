/*
 * Runnable that makes the given view INVISIBLE, so it stops drawing but keeps its place in the
 * layout.
 */
package com.torbedor.iReader.local.filelocal;

import android.view.View;

class HideViewTask implements Runnable {
    final View view;
    final LocalBookFragment fragment;

    HideViewTask(LocalBookFragment frag, View view1) {
        fragment = frag;
        view = view1;
    }

    @Override
    public void run() {
        view.setVisibility(View.INVISIBLE);
    }
}
