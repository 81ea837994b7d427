package com.torbedor.iReader.online.ui.booklist.detail;

/**
 * Refreshes the list view and releases the in-flight guard.
 */
class ReserveHeaderCloseListener implements Runnable {
    final PauseScrollListener outer;

    ReserveHeaderCloseListener(PauseScrollListener pauseScrollListener) {
        this.outer = pauseScrollListener;
    }

    @Override
    public void run() {
        this.outer.outer.fragment.listView.refreshView();
        this.outer.outer.fragment.needsReload = false;
    }
}
