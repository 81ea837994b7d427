/*
 * Abstract base for the guide popups. Every constructor hands the content view to PopupWindow and
 * then to setupContent, which makes the window fill its parent over a translucent black backdrop
 * and take neither focus nor outside touches. It also holds an animation flag read by subclasses,
 * and a helper that inflates a layout for use as content.
 */
package com.torbedor.iReader.guide;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

public abstract class BasePopupWindow extends PopupWindow {

    /**
     * Defaults to false; AnimatedPopupWindow starts its frame animation only when this is true.
     */
    protected boolean animationPlayed;

    /**
     * init
     * 
     * @param contentView
     */
    public BasePopupWindow(View contentView) {
        super(contentView);
        setupContent(contentView);
    }

    /**
     * init
     * 
     * @param contentView
     * @param width
     * @param height
     */
    public BasePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        setupContent(contentView);
    }

    /**
     * init
     * 
     * @param contentView
     * @param width
     * @param height
     * @param focusable 是否需要获取焦点
     */
    public BasePopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        setupContent(contentView);
    }

    /**
     * init the content
     * 
     * @param contentView
     */
    protected void setupContent(View contentView) {
        setContentView(contentView);
        // These settings run after the super constructor, so the width, height and focusable
        // passed to a constructor are replaced by MATCH_PARENT and false.
        setFocusable(false);
        setOutsideTouchable(false);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);

        // set background
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#8c000000"));
        // Alpha 0x8c on black gives a backdrop of about 55% opacity (140 of 255).
        setBackgroundDrawable(dw);
    }

    @Override
    public void setTouchInterceptor(View.OnTouchListener l) {
        super.setTouchInterceptor(l);
    }

    public boolean isAnimationPlayed() {
        return animationPlayed;
    }

    public void setAnimationPlayed(boolean animationPlayed) {
        this.animationPlayed = animationPlayed;
    }

    public static View inflateView(Context context, int layout) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root means the layout's root view gets no layout params from a
        // parent.
        return inflater.inflate(layout, null);
    }

}
