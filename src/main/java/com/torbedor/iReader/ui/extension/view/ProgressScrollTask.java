package com.torbedor.iReader.ui.extension.view;

/**
 * Sweeps the highlight of a ProgressBarOnline across the bar, highlightStep pixels every
 * scrollStep ms; after a full sweep it waits scrollPeriod ms and starts again from outside.
 */
class ProgressScrollTask implements Runnable {
    final ProgressBarOnline bar;

    ProgressScrollTask(ProgressBarOnline bar) {
        this.bar = bar;
    }

    @Override
    public void run() {
        int width = bar.highlightImage.getMeasuredWidth();
        int x = bar.highlightImage.getScrollX() - ProgressBarOnline.highlightStep;
        if (x < -width - ProgressBarOnline.edgeOffset) {
            bar.highlightImage.scrollTo(width, 0);
            bar.handler.postDelayed(this, ProgressBarOnline.scrollPeriod);
            return;
        }
        bar.highlightImage.scrollTo(x, 0);
        bar.handler.postDelayed(this, ProgressBarOnline.scrollStep);
    }
}
