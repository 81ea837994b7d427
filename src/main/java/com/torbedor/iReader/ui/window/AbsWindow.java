package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

/**
 * A pop-up window shown over a screen by WindowControl: build(id) makes its views, onOpen() shows
 * it with its enter animation, close() plays the close animation and then hands it back to the
 * control. A tap outside contains() closes it.
 */
public abstract class AbsWindow extends RelativeLayout {
    protected LayoutInflater mInflater;
    /** The screen hides the system bars; windows keep their panels clear of the navigation bar. */
    public boolean isImmersive;
    public boolean mIsScreenPortrait = true;
    /** Set before build: don't pad the window's top for the status bar. */
    public boolean noPaddingTop;
    /** Set before build: don't pad the window's bottom for the navigation bar. */
    public boolean noPaddingBottom;
    protected Animation.AnimationListener mAnimationListener;
    private ListenerWindow listenerWindow;
    private ListenerWindowStatus listenerWindowStatus;
    private boolean animationEnabled;
    private boolean focusEnabled = true;
    private boolean closing;
    private long closeAnimationDuration;
    private final Runnable closeTask = new Runnable() {
        @Override
        public void run() {
            closeWithoutAnimation();
        }
    };

    public AbsWindow(Context context) {
        super(context);
        init(context);
    }

    public AbsWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AbsWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    protected void init(Context context) {
        mInflater = LayoutInflater.from(context);
        mAnimationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                post(closeTask);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };
    }

    /** Makes the views of the window; the id is the window's id in WindowControl. */
    public void build(int windowId) {
        setId(windowId);
        closing = false;
        if (focusEnabled) {
            setFocusable(true);
            setFocusableInTouchMode(true);
        }
    }

    public void enableAnimation() {
        animationEnabled = true;
    }

    public void disableAnimation() {
        animationEnabled = false;
    }

    public boolean isAnimationEnabled() {
        return animationEnabled;
    }

    public void enableFocus() {
        focusEnabled = true;
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /** The panel that slides in from the bottom, or null when the window has none. */
    public View getBottomView() {
        return null;
    }

    public void disableFocus() {
        focusEnabled = false;
        setFocusable(false);
        setFocusableInTouchMode(false);
    }

    public void addRoot(View view) {
        addView(view);
    }

    public void addRoot(View view, ViewGroup.LayoutParams params) {
        addView(view, params);
    }

    public void setListenerWindow(ListenerWindow listener) {
        listenerWindow = listener;
    }

    public void setListenerWindowStatus(ListenerWindowStatus listener) {
        listenerWindowStatus = listener;
    }

    public ListenerWindowStatus getListenerWindowStatus() {
        return listenerWindowStatus;
    }

    /** Called by WindowControl once the window is on screen. */
    public void onOpen() {
        if (focusEnabled) {
            requestFocus();
        }
        if (animationEnabled) {
            onEnterAnimation();
        }
        if (listenerWindow != null) {
            listenerWindow.onOpen(getId(), this);
        }
    }

    public void onEnterAnimation() {
    }

    /** Plays the close animation; the window goes once the longest close animation has ended. */
    public void onCloseAnimation() {
        post(closeTask);
    }

    public void onOpenAnimation(View view, Animation animation) {
        if (view != null && animation != null) {
            view.startAnimation(animation);
        }
    }

    public void onCloseAnimation(View view, Animation animation) {
        if (view != null && animation != null) {
            closeAnimationDuration = Math.max(closeAnimationDuration, animation.getDuration());
            view.startAnimation(animation);
        }
    }

    public void close() {
        if (closing) {
            return;
        }
        closing = true;
        if (!animationEnabled) {
            closeWithoutAnimation();
            return;
        }
        closeAnimationDuration = 0;
        onCloseAnimation();
        // Animations that carry mAnimationListener close it when they end; this covers the others.
        if (closeAnimationDuration > 0) {
            postDelayed(closeTask, closeAnimationDuration + 50);
        }
    }

    public void closeWithoutAnimation() {
        removeCallbacks(closeTask);
        if (getParent() == null && !closing) {
            return;
        }
        closing = true;
        clearAnimation();
        if (listenerWindow != null) {
            ListenerWindow listener = listenerWindow;
            listenerWindow = null;
            listener.onClose(getId(), this);
        }
    }

    public boolean isClosing() {
        return closing;
    }

    public void resetByMultiWindow(boolean isInMultiWindowMode) {
    }

    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        resetByMultiWindow(isInMultiWindowMode);
    }

    /** True when the point (in this window's coordinates) lies on one of its shown children. */
    protected boolean contains(float x, float y) {
        Rect rect = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != VISIBLE) {
                continue;
            }
            child.getHitRect(rect);
            if (rect.contains((int) x, (int) y)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && !contains(event.getX(), event.getY())) {
            close();
            return true;
        }
        super.onTouchEvent(event);
        return true;
    }
}
