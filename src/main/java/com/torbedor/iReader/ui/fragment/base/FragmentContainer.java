/*
 * Base class for a FrameLayout that hosts stacked fragment views. It declares the swipe, slide,
 * back-animation and duration hooks that subclasses must supply. It also keeps one-shot pre-draw
 * callbacks, which run at the start of the next dispatchDraw before any child is drawn.
 */
package com.torbedor.iReader.ui.fragment.base;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.util.ArrayList;

public abstract class FragmentContainer extends FrameLayout {

    /**
     * Pending one-shot callbacks, filled by addPreDrawListener and removePreDrawListener and
     * emptied by dispatchDraw.
     */
    ArrayList<ViewTreeObserver.OnPreDrawListener> preDrawListeners = new ArrayList<ViewTreeObserver.OnPreDrawListener>();

    public FragmentContainer(Context context) {
        super(context);
    }

    public FragmentContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FragmentContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params,
                                   boolean preventRequestLayout) {
        return super.addViewInLayout(child, index, params, preventRequestLayout);
    }

    /**
     * Add a listener that will be called once before the container is next drawn.
     *
     * @param listener The listener which will be called.
     */
    public void addPreDrawListener(ViewTreeObserver.OnPreDrawListener listener) {
        preDrawListeners.add(listener);
    }

    /**
     * Remove a listener that was added with {@link #addPreDrawListener}.
     *
     * @param listener The listener to remove.
     */
    public void removePreDrawListener(ViewTreeObserver.OnPreDrawListener listener) {
        preDrawListeners.remove(listener);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Each listener is taken off the list before it is called, working from the end, so the
        // most recently added runs first. The return value of onPreDraw is ignored, and drawing
        // always continues afterwards.
        while (preDrawListeners.size() > 0) {
            preDrawListeners.remove(preDrawListeners.size() - 1).onPreDraw();
        }

        super.dispatchDraw(canvas);
    }

    public abstract int getAnimationDuration();

    public abstract void setSwipeEnabled(boolean enabled);

    public abstract void setSlideEnabled(boolean enabled);

    public abstract boolean startBackAnimation();

    public abstract void popCoveredFragments();

}
