package com.torbedor.iReader.account.ui;

/**
 * Delayed entry point posted by addReadTime; it only calls uploadReadTime.
 */
class ReadTimeDelayTask implements Runnable {
    final AccountPage manager;

    ReadTimeDelayTask(AccountPage manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        this.manager.uploadReadTime();
    }
}
