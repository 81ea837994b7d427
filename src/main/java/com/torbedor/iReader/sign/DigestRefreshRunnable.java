/*
 * Runnable that DigestHttpListener posts to the main-looper handler so the listener's
 * refreshDigest runs on the UI thread; it is skipped when no listener is registered.
 */
package com.torbedor.iReader.sign;

class DigestRefreshRunnable implements Runnable {
    final DigestHttpListener listener;

    DigestRefreshRunnable(DigestHttpListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.controller.listener != null) {
            listener.controller.listener.refreshDigest();
        }
    }
}
