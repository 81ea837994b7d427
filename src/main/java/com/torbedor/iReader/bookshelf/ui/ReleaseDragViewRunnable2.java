/*
 * Runnable posted by ReloadPreDrawListener that releases the shelf's drag view, resets its
 * returning flag and clears the reference.
 */
package com.torbedor.iReader.bookshelf.ui;

class ReleaseDragViewRunnable2 implements Runnable {

    final ReloadPreDrawListener outer;

    ReleaseDragViewRunnable2(ReloadPreDrawListener rp) { outer = rp; }

    @Override
    public void run() {
        if (outer.outer.gridShelf.dragView != null) {
            outer.outer.gridShelf.dragView.release();
            // The returning flag is cleared after release and before the reference is dropped, so
            // the flag does not stay set on that view object.
            outer.outer.gridShelf.dragView.isReturning = false;
            outer.outer.gridShelf.dragView = null;
        }
    }
}
