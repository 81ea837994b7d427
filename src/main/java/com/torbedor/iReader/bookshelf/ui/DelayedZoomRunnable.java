/*
 * Waits 300 ms on the zooming book view, then runs a ClearImageStateRunnable that is handed this
 * object and, through it, the zoom runner.
 */
package com.torbedor.iReader.bookshelf.ui;

class DelayedZoomRunnable implements Runnable {
    final ZoomAnimationRunnable zoomRunner;

    DelayedZoomRunnable(ZoomAnimationRunnable zoomAnimationRunnable) {
        this.zoomRunner = zoomAnimationRunnable;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.zoomRunner.bookView.postDelayed(new ClearImageStateRunnable(this), 300L);
    }
}
