/*
 * Runnable posted to the controller's main-looper handler; it asks the registered
 * SignStateListener, if one is set, to redraw the digest.
 */
package com.torbedor.iReader.sign;

class BookDigestRefreshRunnable implements Runnable {
    final BookDigestCacheListener listener;

    BookDigestRefreshRunnable(BookDigestCacheListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.controller.listener != null) {
            listener.controller.listener.refreshDigest();
        }
    }
}
