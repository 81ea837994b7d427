/*
 * Hands the stored url to the web fragment's handleJsAction when the runnable executes.
 */
package com.torbedor.iReader.ui.fragment;

class LoadUrlRunnable implements Runnable {
    final WebFragment fragment;
    final String url;

    LoadUrlRunnable(WebFragment webFragment, String url) {
        fragment = webFragment;
        this.url = url;
    }

    @Override
    public void run() {
        fragment.handleJsAction(url);
    }
}
