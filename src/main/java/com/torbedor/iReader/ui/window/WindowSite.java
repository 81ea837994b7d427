/*
 * Shows one caller-supplied body view as window content, placed at the margins and size given to
 * the constructor, with a pop-in animation on open and a fade-out on close. The caller sets the
 * body view, and optionally a pivot and a click listener, then calls build, which lays the body
 * out and attaches it. The animations and the hit test all work on that same body view.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

public class WindowSite extends AbsWindow {
    /**
     * Pivot values are fractions of the body's own size (RELATIVE_TO_SELF); for example 0.5 and
     * 0.5 grow from the center. They stay 0, the top-left corner, unless setWindowPivotY is
     * called.
     */
    private float pivotX;
    private float pivotY;
    private int marginLeft;
    private int marginTop;
    private int width;
    private int height;

    private View.OnClickListener clickListener;
    private View bodyView;

    /**
     * Only this constructor sets the margins and size; the XML constructors leave them at 0, so
     * build would give the body a 0 by 0 layout.
     */
    public WindowSite(Context context, int marginLeft, int marginTop, int width, int height) {
        super(context);
        this.marginLeft = marginLeft; // 左
        this.marginTop = marginTop; // 上
        this.width = width; // 宽度
        this.height = height; // 高度
    }

    public WindowSite(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowSite(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The argument order is y first, then x.
     */
    public void setWindowPivotY(float pivotY, float pivotX) {
        this.pivotY = pivotY;
        this.pivotX = pivotX;
    }

    @Override
    public void onEnterAnimation() {
        // The body grows from nothing to 5 percent beyond full size while fading in from half
        // alpha; both run for 200 ms because the set's duration is applied to its children.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1.05f, 0, 1.05f, Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
        scaleAnimation.setInterpolator(new AccelerateInterpolator());
        float startAlpha = 0.5f;
        AlphaAnimation alphaAnimation = new AlphaAnimation(startAlpha, 1);
        AnimationSet ad = new AnimationSet(true);
        ad.addAnimation(alphaAnimation);
        ad.addAnimation(scaleAnimation);
        ad.setDuration(200);
        onOpenAnimation(bodyView, ad);
    }

    @Override
    public void onCloseAnimation() {
        // Closing only fades, down to 0.1 alpha over 300 ms, with no scaling.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.1f);
        alphaAnimation.setInterpolator(new DecelerateInterpolator());
        alphaAnimation.setDuration(300);
        onCloseAnimation(bodyView, alphaAnimation);
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    @Override
    public void build(int bottomBtnCout) {
        // setBodyView must come before build, since the body is laid out and attached here; a
        // listener is applied only if setOnClickListener was called before this point.
        super.build(bottomBtnCout);
        enableAnimation();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.leftMargin = marginLeft;
        layoutParams.topMargin = marginTop;
        bodyView.setLayoutParams(layoutParams);
        addRoot(bodyView);
        if (clickListener != null) {
            bodyView.setOnClickListener(clickListener);
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    protected boolean contains(float x, float y) {
        // Hit test against the body's bounds in its parent's coordinates; fractional touch
        // coordinates are truncated, and the right and bottom edges are exclusive, as
        // Rect.contains defines.
        Rect r = new Rect(bodyView.getLeft(), bodyView.getTop(), bodyView.getRight(), bodyView.getBottom());
        return r.contains((int) x, (int) y);
    }
}
