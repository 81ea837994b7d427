/*
 * Base for windows that slide in and out: show and hide start the subclass-built animations when
 * animated is set. The shared show and hide listeners report each animation's start and end to the
 * state listeners. onShow is sent as soon as show() runs, and onHide only from hide() with
 * animation off.
 */
package com.torbedor.iReader.ui.view.bookCityWindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;

import com.torbedor.iReader.View.box.NightShadowRelativeLayout;

public abstract class AbsCommonWindow extends NightShadowRelativeLayout {

    protected WindowAnimationCallback secondaryListener;

    protected WindowAnimationListener stateListener;

    protected WindowVisibilityCallback visibilityCallback;

    protected boolean animated = true;

    /**
     * These listeners are created with the base class's fields, so they already exist when
     * initView runs from the constructors.
     */
    protected Animation.AnimationListener showAnimListener = new ShowAnimationListener(this);

    protected Animation.AnimationListener hideAnimListener = new HideAnimationListener(this);

    protected WindowCloseListener closeListener;

    public AbsCommonWindow(Context context) {
        super(context);
        initView(context);
    }

    public AbsCommonWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AbsCommonWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Called from each constructor, before a subclass's own field initializers have run. A
     * subclass field that has an initializer and is set here would be reset afterwards.
     */
    protected abstract void initView(Context context);

    public void show() {
        if (animated) {
            startShowAnimation();
        }
        if (visibilityCallback != null) {
            visibilityCallback.onShow();
        }
    }

    public void hide() {
        if (animated) {
            // With animation on, onHide is not sent here; progress goes out only as
            // hideAnimListener's state codes.
            startHideAnimation();
        } else {
            if (visibilityCallback != null) {
                visibilityCallback.onHide();
            }
        }
    }

    private void startShowAnimation() {
        Animation anim = createShowAnimation();
        anim.setAnimationListener(showAnimListener);
        startAnimation(anim);
    }

    private void startHideAnimation() {
        Animation anim = createHideAnimation();
        anim.setAnimationListener(hideAnimListener);
        startAnimation(anim);
    }

    protected abstract Animation createShowAnimation();

    protected abstract Animation createHideAnimation();

    public void setStateListener(WindowAnimationListener listener) {
        this.stateListener = listener;
    }

    public void setSecondaryListener(WindowAnimationCallback callback) {
        this.secondaryListener = callback;
    }

    public void setVisibilityCallback(WindowVisibilityCallback callback) {
        this.visibilityCallback = callback;
    }

    public boolean isAnimated() {
        return animated;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

}
