package com.torbedor.iReader.ui.fragment;

/**
 * Passes a stored string to handleJsAction when run.
 */
class LoadUrlRunnable implements Runnable {
    final WebFragment fragment;
    final String url;

    LoadUrlRunnable(WebFragment webFragment, String str) {
        fragment = webFragment;
        url = str;
    }

    @Override
    public void run() {
        // The string goes to handleJsAction, not to loadUrl directly.
        fragment.handleJsAction(url);
    }
}
