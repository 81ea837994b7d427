package com.torbedor.iReader.bookshelf.ui;

/**
 * Second stage of the zoom: shrinks the book view back to its normal size, then chains to the
 * delayed step.
 */
class ZoomAnimationRunnable implements Runnable {
    final BookImageView bookView;
    final Runnable endAction;

    ZoomAnimationRunnable(BookImageView bookImageView, Runnable runnable) {
        this.bookView = bookImageView;
        this.endAction = runnable;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Scale back from 1.3x to normal size while keeping full opacity
        this.bookView.startScaleAnimation(1.3f, 1.0f, 1.3f, 1.0f, 255.0f, 255.0f, new DelayedZoomRunnable(this));
    }
}
