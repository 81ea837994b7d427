/*
 * Posted by ReadTimeManager.addReadTime with a random delay; when it runs it starts an upload
 * through uploadReadTime.
 */
package com.torbedor.iReader.account.ui;

class ReadTimeDelayTask implements Runnable {
    final ReadTimeManager manager;

    ReadTimeDelayTask(ReadTimeManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        this.manager.uploadReadTime();
    }
}
