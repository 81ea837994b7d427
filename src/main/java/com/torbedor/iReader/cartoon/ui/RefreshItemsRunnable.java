/*
 * Attaches the page controller to the activity's list view when run, using whichever list view the
 * field holds at that moment.
 */
package com.torbedor.iReader.cartoon.ui;

class RefreshItemsRunnable implements Runnable {
    final ActivityCartoon activity;

    RefreshItemsRunnable(ActivityCartoon a) {
        activity = a;
    }

    @Override
    public void run() {
        activity.pageController.attach(activity.listView);
    }
}
