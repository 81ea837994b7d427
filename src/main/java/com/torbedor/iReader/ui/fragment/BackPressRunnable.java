/*
 * Runs the web fragment's back handling and, when the fragment does not consume it, closes the
 * fragment without animation.
 */
package com.torbedor.iReader.ui.fragment;

class BackPressRunnable implements Runnable {
    final WebFragment fragment;

    BackPressRunnable(WebFragment webFragment) {
        fragment = webFragment;
    }

    @Override
    public void run() {
        if (!fragment.onBackPress()) {
            fragment.finishWithoutAnimation();
        }
    }
}
