/*
 * Hides the fragment's search menu view as INVISIBLE, so it keeps its layout space instead of
 * collapsing.
 */
package com.torbedor.iReader.cloud3.ui;

import android.view.View;

class HideSearchMenuRunnable implements Runnable {
    final CloudFragment fragment;
    HideSearchMenuRunnable(CloudFragment f) { this.fragment = f; }
    @Override
    public void run() {
        fragment.searchMenuView.setVisibility(View.INVISIBLE);
    }
}
