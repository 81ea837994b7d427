/*
 * Finishes the cartoon activity when run, calling finish directly rather than doFinish.
 */
package com.torbedor.iReader.cartoon.ui;

class FinishRunnable implements Runnable {
    final ActivityCartoon activity;

    FinishRunnable(ActivityCartoon a) {
        activity = a;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
