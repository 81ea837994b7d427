package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

/**
 * A pop-up of ideas (notes) next to a highlight or at the bottom of the page: the body view set
 * by setBodyView, placed at the given rectangle, growing from its arrow when it opens. The body
 * is the window's child 0.
 */
public class WindowIdea extends AbsWindow {
    private static final int DURATION = 200;

    private final int left;
    private final int top;
    private final int width;
    private final int height;
    private final boolean scaleOnOpen;
    private float pivotX = 0.5f;
    private float pivotY = 0f;
    private View body;

    public WindowIdea(Context context, int left, int top, int width, int height) {
        this(context, left, top, width, height, true);
    }

    /** With scaleOnOpen false the body just fades in (used while its list is still loading). */
    public WindowIdea(Context context, int left, int top, int width, int height, boolean scaleOnOpen) {
        super(context);
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.scaleOnOpen = scaleOnOpen;
    }

    /**
     * Point the body grows from and shrinks to, as fractions of its size: y 0 the top edge (the
     * pop-up is below its highlight), 1 the bottom edge; x usually the arrow's centre.
     */
    public void setWindowPivotY(float pivotY, float pivotX) {
        this.pivotY = pivotY;
        this.pivotX = pivotX;
    }

    public void setBodyView(View view) {
        body = view;
    }

    public View getBodyView() {
        return body;
    }

    @Override
    public void build(int windowId) {
        super.build(windowId);
        enableAnimation();
        if (body == null) {
            return;
        }
        LayoutParams params = new LayoutParams(width, height);
        params.leftMargin = left;
        params.topMargin = top;
        addView(body, 0, params);
    }

    private Animation animation(boolean opening) {
        AnimationSet set = new AnimationSet(true);
        float from = opening ? 0f : 1f;
        float to = opening ? 1f : 0f;
        if (scaleOnOpen || !opening) {
            float scaleFrom = opening ? 0.6f : 1f;
            float scaleTo = opening ? 1f : 0.6f;
            set.addAnimation(new ScaleAnimation(scaleFrom, scaleTo, scaleFrom, scaleTo,
                    Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY));
        }
        set.addAnimation(new AlphaAnimation(from, to));
        set.setDuration(DURATION);
        return set;
    }

    @Override
    public void onEnterAnimation() {
        onOpenAnimation(body, animation(true));
    }

    @Override
    public void onCloseAnimation() {
        if (body == null) {
            super.onCloseAnimation();
            return;
        }
        Animation animation = animation(false);
        animation.setFillAfter(true);
        animation.setAnimationListener(mAnimationListener);
        onCloseAnimation(body, animation);
    }
}
