package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * A window with a panel at the bottom (addButtom) and an optional bar at the top (addTitleBar);
 * the bottom panel slides up on open and down on close.
 */
public class WindowBase extends AbsWindow {
    private static final int ANIMATION_DURATION = 200;

    protected LinearLayout mButtomLayout;
    protected LinearLayout mTitleBarLayout;

    public WindowBase(Context context) {
        super(context);
    }

    public WindowBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The top bar exists from the start, since setBarPadding may come before build; it joins the
     * window with its first view (addTitleBar).
     */
    @Override
    protected void init(Context context) {
        super.init(context);
        mTitleBarLayout = new LinearLayout(context);
        mTitleBarLayout.setOrientation(LinearLayout.VERTICAL);
        mTitleBarLayout.setClickable(true);
    }

    @Override
    public void build(int windowId) {
        super.build(windowId);
        mButtomLayout = new LinearLayout(getContext());
        mButtomLayout.setOrientation(LinearLayout.VERTICAL);
        mButtomLayout.setClickable(true);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(mButtomLayout, params);
        addBottomBackground();
    }

    public View getBottomView() {
        return mButtomLayout;
    }

    /** Background of the whole bottom panel; none by default. */
    protected void addBottomBackground() {
    }

    /** Background of one view added to the bottom panel; none by default. */
    protected void addBottomBackground(View view) {
    }

    public void addButtom(View view) {
        addButtom(view, mButtomLayout.getChildCount());
    }

    /** Puts the view into the bottom panel at the given position (0 is the top of the panel). */
    public void addButtom(View view, int index) {
        addBottomBackground(view);
        index = Math.max(0, Math.min(index, mButtomLayout.getChildCount()));
        if (view.getLayoutParams() == null) {
            mButtomLayout.addView(view, index, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            mButtomLayout.addView(view, index);
        }
    }

    public void addTitleBar(View view, ViewGroup.LayoutParams params) {
        if (mTitleBarLayout.getParent() == null) {
            RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            barParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            addView(mTitleBarLayout, barParams);
        }
        mTitleBarLayout.addView(view, params);
    }

    public void onStartTitleAnimation(Animation animation) {
        if (mTitleBarLayout.getParent() != null) {
            mTitleBarLayout.startAnimation(animation);
        }
    }

    public void onCloseTitleAnimation(Animation animation) {
        if (mTitleBarLayout.getParent() != null) {
            onCloseAnimation(mTitleBarLayout, animation);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    closeWithoutAnimation();
                }
            });
        }
    }

    @Override
    public void onEnterAnimation() {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(ANIMATION_DURATION);
        mButtomLayout.startAnimation(animation);
    }

    @Override
    public void onCloseAnimation() {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        animation.setDuration(ANIMATION_DURATION);
        animation.setFillAfter(true);
        animation.setAnimationListener(mAnimationListener);
        onCloseAnimation(mButtomLayout, animation);
    }
}
