/*
 * Sets the page controller's position to 0, then has it refresh visible pages for the list view's
 * current child count.
 */
package com.torbedor.iReader.cartoon.ui;

class ChildCountRunnable implements Runnable {
    final ActivityCartoon activity;

    ChildCountRunnable(ActivityCartoon a) {
        activity = a;
    }

    @Override
    public void run() {
        activity.pageController.setPosition(0);
        activity.pageController.refreshVisiblePages(activity.listView.getChildCount());
    }
}
