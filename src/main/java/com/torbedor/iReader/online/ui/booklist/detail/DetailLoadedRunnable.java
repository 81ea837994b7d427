/*
 * Main-thread step for a loaded detail response: it records the quiet choice in pendingQuiet
 * first, then either defers by setting pendingAnim while the fragment animates or clears
 * pendingAnim and calls onDataLoaded.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

class DetailLoadedRunnable implements Runnable {
    final DetailLoadCallback outer;

    DetailLoadedRunnable(DetailLoadCallback detailLoadCallback) {
        this.outer = detailLoadCallback;
    }

    @Override
    public void run() {
        this.outer.fragment.pendingQuiet = this.outer.quiet;
        if (this.outer.fragment.isAnimating()) {
            this.outer.fragment.pendingAnim = true;
            return;
        }
        this.outer.fragment.pendingAnim = false;
        this.outer.fragment.onDataLoaded(this.outer.fragment.pendingQuiet);
    }
}
