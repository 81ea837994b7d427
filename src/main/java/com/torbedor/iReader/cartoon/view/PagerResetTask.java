/*
 * Runnable that sets the pager's scroll state to 0 and then repopulates it, in that order.
 */
package com.torbedor.iReader.cartoon.view;

class PagerResetTask implements Runnable {
    final CartoonViewPager pager;

    PagerResetTask(CartoonViewPager paramCartoonViewPager) {
        this.pager = paramCartoonViewPager;
    }

    @Override
    public void run() {
        this.pager.setScrollState(0);
        this.pager.populate();
    }
}
