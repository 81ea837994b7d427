/*
 * Pins a single child to the bottom-right corner and animates its expansion. With exactly one
 * child, onLayout places it flush right and raised by a dimension offset plus the distance this
 * view's bottom reaches below the activity content area; with any other child count, the normal
 * FrameLayout layout runs. setTranslationY is overridden so callers work in a frame shifted by
 * translationOffset. Layout resets that shift to bottomInset, and onOffsetChanged replaces it so
 * the view follows a header. setExpanded animates progress toward 1 when opening and posts a
 * delayed runnable when closing, and each direction cancels the other's pending work.
 */
package com.torbedor.iReader.ui.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

/**
 * 只有一个子View时将其布局在右下角，
 * 通过展开方法显示
 */
public class FloatViewGroup extends FrameLayout {

    private BaseFragment fragment;
    private int bottomOffset = IreaderApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.float_view_bottome_offset);
    int childWidth = 0;
    private boolean isExpanded = false;
    float progress = 0;
    private int bottomInset = 0;
    private int translationOffset = 0;
    private static final int ANIM_DURATION = 250;
    private static final float MAX_ALPHA = 0.8f;
    ValueAnimator animator = null;
    private Runnable hideRunnable = new FloatViewAnimRunnable(this);

    public FloatViewGroup(@NonNull Context context) {
        super(context);
    }

    public FloatViewGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatViewGroup(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFragment(BaseFragment fragment) {
        this.fragment = fragment;
    }

    public BaseFragment getFragment(){
        return fragment;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 1) {
            layoutChild();
        } else {
            super.onLayout(changed, l, t, r, b);
        }
    }

    public void layoutChild() {
        if (getChildCount() == 1) {
            int offset = bottomOffset + computeBottomOffset();
            View childView = getChildAt(0);
            childWidth = childView.getMeasuredWidth();
            // Uses the measured size, which is ready because layout runs after measurement; the
            // right edges line up and the bottom sits offset pixels above this view's bottom.
            childView.layout(getWidth() - childWidth, getHeight() - childView.getMeasuredHeight() - offset, getWidth(), getHeight() - offset);

            // Layout resets the translation frame, so caller translations set after this are
            // shifted by bottomInset.
            translationOffset = bottomInset;
        }
    }

    @Override
    public void setTranslationY(float translationY) {
        // The stored translation is the requested value minus translationOffset; for example, a
        // request of 30 with an offset of 20 stores 10.
        super.setTranslationY(translationY - translationOffset);
    }

    public void setExpanded(boolean expand) {
        if (getChildCount() == 1) {
            if (!expand && isExpanded) {
                isExpanded = false;
                removeCallbacks(hideRunnable);
                // The collapse runs 700 ms later, and a setExpanded(true) within that window
                // removes it, so a quick close-then-open does not collapse.
                postDelayed(hideRunnable, 700);
            } else if (expand && !isExpanded) {
                isExpanded = true;
                // 主动展开取消收起
                removeCallbacks(hideRunnable);
                if (animator != null && animator.isRunning()) {
                    animator.cancel();
                }
                if (animator == null) {
                    animator = ValueAnimator.ofFloat(0, 1);
                } else {
                    // Already fully expanded, so there is nothing to animate; isExpanded stays
                    // true.
                    if (progress == 1) {
                        return;
                    }
                    // Resumes from the current progress instead of restarting at 0.
                    animator.setFloatValues(progress, 1);
                }

                // The duration scales with what remains: progress 0.4 gives 250 × 0.6 = 150 ms.
                animator.setDuration((long) (ANIM_DURATION * (1 - progress)));
                // Earlier listeners are removed first, so a reused animator keeps a single listener.
                animator.removeAllUpdateListeners();
                animator.addUpdateListener(new FloatViewUpdateListener(this));
                animator.start();
            }
        }
    }

    public long getAnimDuration() {
        return (long) (ANIM_DURATION * (1 - progress));
    }

    private int computeBottomOffset() {
        Activity activity = getContext() instanceof Activity ? (Activity) getContext() : APP.getCurrActivity();
        float offset = 0;
        if (activity != null) {
            View decorView = activity.findViewById(android.R.id.content);
            int[] location = new int[2];
            getLocationOnScreen(location);
            offset = location[1];
            if (decorView != null) {
                decorView.getLocationOnScreen(location);
                // This is this view's bottom minus the content's bottom: top 100 + height 1800 −
                // (content top 80 + height 1760) = 60.
                offset = offset + getHeight() - location[1] - decorView.getHeight();
            }
        }
        // getLocationOnScreen includes the current translation, so it is subtracted to measure the
        // untranslated position.
        return (int) (offset - getTranslationY());
    }

    /**
     * The header above moved by offset pixels (negative when scrolled up); the view follows it,
     * keeping its own slide.
     */
    public void onOffsetChanged(int offset) {
        // Recovers the caller-frame slide before changing the frame, then reapplies it: slide 30
        // with offset −20 sets translationOffset to 20 and stores a translation of 10.
        float slide = getTranslationY() + translationOffset;
        translationOffset = -offset;
        setTranslationY(slide);
    }

    public void setBottomInset(int bottomInset) {
        this.bottomInset = bottomInset;
    }
}
