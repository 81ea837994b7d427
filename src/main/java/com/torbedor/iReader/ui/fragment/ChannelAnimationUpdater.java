/*
 * Redraws a moving view and its grid on each frame of a value animation, but only below API 18 and
 * only when the view hangs past the grid's bottom or the animation is not expanding.
 */
package com.torbedor.iReader.ui.fragment;

import android.animation.ValueAnimator;
import android.os.Build;
import android.view.View;
import android.widget.GridView;

class ChannelAnimationUpdater implements ValueAnimator.AnimatorUpdateListener {
    final ChannelManagerFragment fragment;
    final View view;
    final GridView gridView;
    /**
     * When false, every frame redraws whatever the view's position.
     */
    final boolean expanded;

    ChannelAnimationUpdater(ChannelManagerFragment channelManagerFragment, View view2,
                            GridView gridView2, boolean expanded) {
        fragment = channelManagerFragment;
        view = view2;
        gridView = gridView2;
        this.expanded = expanded;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Older platforms need a manual redraw while the view moves
        if (Build.VERSION.SDK_INT >= 18) {
        } else {
            // The view's top is compared with grid height minus view height. Example: grid 600,
            // view 100, so a redraw starts once y passes 500 and the view's bottom crosses the
            // grid's bottom edge.
            if (view.getY() > gridView.getHeight() - view.getHeight() ||
                    !expanded) {
                view.invalidate();
                gridView.invalidate();
            }
        }
    }
}
