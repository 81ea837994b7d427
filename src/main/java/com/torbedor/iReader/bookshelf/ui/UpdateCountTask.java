/*
 * Swaps the refresh loading view for the result text once the refresh animation has finished,
 * sliding the text in and setting either a count message or a no-update message, depending on
 * position.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

/**
 * 更新数量显示任务
 */
class UpdateCountTask implements Runnable {

    final UpdateAnimationListener parent;

    UpdateCountTask(UpdateAnimationListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // Runs only while refreshView is still attached to a parent, so a view removed before the
        // post runs is left alone.
        if (parent.fragment.refreshView != null && parent.fragment.refreshView.getParent() != null) {
            parent.fragment.refreshLoadContainer.clearAnimation();
            parent.fragment.refreshLoadContainer.setVisibility(View.GONE);
            parent.fragment.refreshResultText.setVisibility(View.VISIBLE);
            AnimationSet animSet = new AnimationSet(false);
            // The text starts 60 dp to the right and fades in from transparent over 300 ms;
            // AnimationSet(false) lets each child keep its own interpolator.
            TranslateAnimation translateAnim = new TranslateAnimation(Util.dipToPixel(parent.fragment.getContext(), 60), 0.0F, 0.0F, 0.0F);
            AlphaAnimation alphaAnim = new AlphaAnimation(0.0F, 1.0F);
            animSet.addAnimation(translateAnim);
            animSet.addAnimation(alphaAnim);
            animSet.setDuration(300L);
            parent.fragment.refreshResultText.startAnimation(animSet);
            // A position of 3 shows "3" followed by the count_book_update string; 0 or less shows
            // book_no_update.
            if (parent.position > 0) {
                parent.fragment.refreshResultText.setText(parent.position + APP.getString(R.string.count_book_update));
            } else {
                parent.fragment.refreshResultText.setText(APP.getString(R.string.book_no_update));
            }
        }
    }
}
