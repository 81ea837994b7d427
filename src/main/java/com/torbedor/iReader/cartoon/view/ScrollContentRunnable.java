package com.torbedor.iReader.cartoon.view;

/**
 * Scrolls the list by the gap left under its last page, so the pages reach the bottom edge.
 */
class ScrollContentRunnable implements Runnable {
    final CartoonListView listView;
    final int gap;

    ScrollContentRunnable(CartoonListView listView, int gap) {
        this.listView = listView;
        this.gap = gap;
    }

    @Override
    public void run() {
        listView.scrollContent(0, gap);
    }
}
