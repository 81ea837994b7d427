/*
 * Implements an image button that scales in from its centre when shown and out when hidden, over
 * 200 ms. show and hide act only on a real change, and hidden means exactly INVISIBLE. A GONE
 * button is therefore not hidden, and show() leaves it GONE. Each direction cancels the opposite
 * animation before starting its own, so a quick show after hide reverses without the two
 * overlapping.
 */
package com.torbedor.iReader.operate.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class FloatingActionButton extends AppCompatImageButton {

    private static final int   ANIMATION_DURATION_MS   = 200;
    private                 Animation showAnimation;
    private                 Animation hideAnimation;

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimations();
    }

    public void show() {
        if (isHidden()) {
            startShowAnimation();
            super.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        // Visibility becomes INVISIBLE at once. A parent keeps drawing a child that has an
        // animation attached, so the scale-out stays visible.
        if (!isHidden()) {
            startHideAnimation();
            super.setVisibility(View.INVISIBLE);
        }
    }

    public boolean isHidden() {
        return getVisibility() == View.INVISIBLE;
    }

    private void initAnimations() {
        createShowAnimation();
        createHideAnimation();
    }

    void startShowAnimation() {
        hideAnimation.cancel();
        startAnimation(showAnimation);
    }

    void startHideAnimation() {
        showAnimation.cancel();
        startAnimation(hideAnimation);
    }

    private void createShowAnimation() {
        // Scales both axes from 0 to full size around the view's centre, 0.5 relative to itself.
        showAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        showAnimation.setDuration(ANIMATION_DURATION_MS);
    }

    private void createHideAnimation() {
        hideAnimation = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        hideAnimation.setDuration(ANIMATION_DURATION_MS);
    }
}
