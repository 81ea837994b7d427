/*
 * Moves the page controller back to position 0, then refreshes as many visible pages as the list
 * view has children at that moment.
 */
package com.torbedor.iReader.cartoon.ui;

class ChildCountResetRunnable implements Runnable {
    final ActivityCartoon activity;

    ChildCountResetRunnable(ActivityCartoon a) {
        activity = a;
    }

    @Override
    public void run() {
        activity.pageController.setPosition(0);
        activity.pageController.refreshVisiblePages(activity.listView.getChildCount());
    }
}
