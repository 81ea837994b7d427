/*
 * Scrolls a web view back toward the top as an animator runs. The animated integer is treated as a
 * percentage, so the y position goes from offset at 0 to 0 at 100. For example, an offset of 300
 * pixels becomes 150 at value 50.
 */
package com.torbedor.iReader.ui.fragment;

import android.animation.ValueAnimator;

import com.torbedor.iReader.online.ui.CustomWebView;

class WebViewScrollAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    final BookLibraryFragment fragment;
    final CustomWebView view;
    final int offset;

    WebViewScrollAnimatorListener(BookLibraryFragment bookLibraryFragment,
                                  CustomWebView customWebView,
                                  int offset_) {
        fragment = bookLibraryFragment;
        view = customWebView;
        offset = offset_;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int animatedValue = (Integer) animation.getAnimatedValue();
        view.scrollTo(0, (int) (offset - (offset * (animatedValue * 1.0f / 100))));
    }
}
