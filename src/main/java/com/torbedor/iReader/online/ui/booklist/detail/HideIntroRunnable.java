/*
 * Runnable that sets the fragment's introduction layout to GONE, so it takes no space in the
 * layout rather than only turning invisible.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.view.View;

/**
 * Hides the intro layout.
 */
class HideIntroRunnable implements Runnable {
    final BookListDetailFragment fragment;

    HideIntroRunnable(BookListDetailFragment bookListDetailFragment) {
        this.fragment = bookListDetailFragment;
    }

    @Override
    public void run() {
        this.fragment.introduceLl.setVisibility(View.GONE);
    }
}
