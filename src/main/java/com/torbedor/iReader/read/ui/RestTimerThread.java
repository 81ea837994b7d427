package com.torbedor.iReader.read.ui;

/**
 * Waits REST_DELAY_MS on the rest reminder, checking every REST_CHECK_INTERVAL whether it was
 * closed, then asks the reminder's handler to close it.
 */
class RestTimerThread extends Thread {
    final Activity_RestMinder owner;

    RestTimerThread(Activity_RestMinder owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        int waited = 0;
        while (!owner.dismissed && waited < Activity_RestMinder.REST_DELAY_MS) {
            try {
                Thread.sleep(Activity_RestMinder.REST_CHECK_INTERVAL);
            } catch (InterruptedException e) {
                return;
            }
            waited += Activity_RestMinder.REST_CHECK_INTERVAL;
        }
        if (!owner.dismissed) {
            owner.restHandler.sendEmptyMessage(0);
        }
    }
}
