package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

/**
 * A window that shows one body view at an edge or the middle of the screen (setBodyGravity), on an
 * optional background; a tap outside the body closes it.
 */
public class WindowGravity extends AbsWindow {
    private static final int ANIMATION_MS = 200;
    private View bodyView;
    private int bodyGravity = Gravity.CENTER;
    private int backgroundId;

    public WindowGravity(Context context) {
        super(context);
    }

    public WindowGravity(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    /** Gravity.TOP, BOTTOM or CENTER. */
    public void setBodyGravity(int gravity) {
        bodyGravity = gravity;
    }

    /** Background drawable of the body. */
    public void setButtomBackground(int resId) {
        backgroundId = resId;
    }

    @Override
    public void build(int windowId) {
        super.build(windowId);
        enableAnimation();
        if (bodyView == null) {
            return;
        }
        if (backgroundId != 0) {
            bodyView.setBackgroundResource(backgroundId);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if ((bodyGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP) {
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else if ((bodyGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        addRoot(bodyView, params);
    }

    @Override
    public void onEnterAnimation() {
        Animation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(ANIMATION_MS);
        onOpenAnimation(bodyView, animation);
    }

    @Override
    public void onCloseAnimation() {
        Animation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(ANIMATION_MS);
        animation.setFillAfter(true);
        onCloseAnimation(bodyView, animation);
    }
}
