package com.torbedor.iReader.read.ui;

import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Ends the page transition: both overlay images leave the container and the follow-up runs.
 */
class BitmapTransitionTask implements Runnable {
    final BookBrowserFragment fragment;
    final Runnable next;
    final ImageView oldImageView;
    final ImageView curImageView;

    BitmapTransitionTask(BookBrowserFragment fragment, Runnable next, ImageView oldImageView, ImageView curImageView) {
        this.fragment = fragment;
        this.next = next;
        this.oldImageView = oldImageView;
        this.curImageView = curImageView;
    }

    @Override
    public void run() {
        ViewGroup parent = fragment.container;
        if (parent != null) {
            parent.removeView(oldImageView);
            parent.removeView(curImageView);
        }
        if (next != null) {
            next.run();
        }
    }
}
