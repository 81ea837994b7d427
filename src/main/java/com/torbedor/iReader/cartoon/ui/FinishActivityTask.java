/*
 * Finishes the activity, reached through the menu bar listener, when the delayed exit posted by
 * its exit item runs.
 */
package com.torbedor.iReader.cartoon.ui;

class FinishActivityTask implements Runnable {

    final CartoonMenuBarListener listener;

    FinishActivityTask(CartoonMenuBarListener event) {
        listener = event;
    }

    @Override
    public void run() {
        listener.activity.finish();
    }

}
