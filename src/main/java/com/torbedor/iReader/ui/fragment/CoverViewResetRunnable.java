/*
 * Resets the web fragment's cover view when run, and does nothing if that view is null.
 */
package com.torbedor.iReader.ui.fragment;

class CoverViewResetRunnable implements Runnable {
    final WebFragment fragment;

    CoverViewResetRunnable(WebFragment webFragment) {
        fragment = webFragment;
    }

    @Override
    public void run() {
        if (fragment.coverView != null) {
            fragment.coverView.reset();
        }
    }
}
