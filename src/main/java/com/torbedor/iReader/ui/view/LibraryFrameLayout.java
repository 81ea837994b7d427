/*
 * Animates the vertical scroll of its second child, the shelf, between 0 and a requested position.
 * animateScrollTo(0) scrolls the shelf back to the top unless it is already there or an upward
 * animation is running, and it cancels a downward one. A non-zero target starts only while the
 * shelf sits at 0, and it cancels an upward animation. scrollingUp records the direction of the
 * last animator started, so a repeat request in the same direction is ignored. isAtTop reports
 * whether the shelf's scroll is 0.
 */
package com.torbedor.iReader.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class LibraryFrameLayout extends FrameLayout {

    private boolean scrollingUp = true;
    private ValueAnimator animator;
    private static final int ANIM_DURATION = 200;

    public LibraryFrameLayout(Context context) {
        super(context);
    }

    public LibraryFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LibraryFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void animateScrollTo(int scrollY) {
        // Needs at least two children; the one at index 1 is the child that gets scrolled.
        if (getChildCount() < 2) {
            return;
        }
        View shelf = getChildAt(1);
        if (shelf == null) {
            return;
        }
        if (scrollY == 0) {
            if (shelf.getScrollY() == 0) {
                return;
            }
            if (animator != null && animator.isRunning()) {
                if (scrollingUp) {
                    return;
                } else {
                    animator.cancel();
                }
            }

            scrollingUp = true;
            animator = ValueAnimator.ofInt(shelf.getScrollY(), 0);
            animator.addUpdateListener(new LibraryScrollUpdateListener(this, shelf));
            animator.setDuration(ANIM_DURATION);
            animator.start();
        } else {
            // A non-zero target is ignored once the shelf has left the top, so a downward scroll
            // is never retargeted.
            if (shelf.getScrollY() == 0) {
                if (animator != null && animator.isRunning()) {
                    if (!scrollingUp) {
                        return;
                    } else {
                        animator.cancel();
                    }
                }
                scrollingUp = false;
                // Each new animator starts from the shelf's current scroll value, so it takes over
                // from wherever a cancelled one stopped.
                animator = ValueAnimator.ofInt(shelf.getScrollY(), scrollY);
                animator.addUpdateListener(new LibraryViewScrollListener(this, shelf));
                animator.setDuration(ANIM_DURATION);
                animator.start();
            }
        }
    }

    public boolean isAtTop() {
        if (getChildCount() >= 2) {
            View shelf = getChildAt(1);
            return shelf.getScrollY() == 0;
        } else {
            // With fewer than two children there is no shelf, and this reports not at top.
            return false;
        }
    }
}
