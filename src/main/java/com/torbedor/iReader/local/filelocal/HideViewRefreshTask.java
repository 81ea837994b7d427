package com.torbedor.iReader.local.filelocal;

import android.view.View;

class HideViewRefreshTask implements Runnable {
    final LocalBookFragment fragment;
    final View view;

    HideViewRefreshTask(LocalBookFragment frag, View view1) {
        fragment = frag;
        view = view1;
    }

    @Override
    public void run() {
        // Hides the view and the mask before closing the sort menu, and refreshes the title bar last.
        view.setVisibility(View.INVISIBLE);
        fragment.maskView.setVisibility(View.INVISIBLE);
        fragment.dismissSortMenu();
        fragment.refreshTab();
    }
}
