/*
 * Popup window that, after being shown, can start a frame animation held as the background of one
 * view inside its content. Each show method first shows the window through the base class and then
 * calls startFrameAnimation. That call does nothing unless setAnimationPlayed(true) was called,
 * and it needs setAnimationViewId beforehand to find the animated view. The content view kept here
 * is the same view given to the base constructor.
 */
package com.torbedor.iReader.guide;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

public class AnimatedPopupWindow extends BasePopupWindow {

    public int animationIndex;

    /**
     * Content passed to the constructor; it is searched for the animated view on every show.
     */
    private View contentView;

    /**
     * Set through setAnimationViewId; it must name an ImageView in the content whose background is
     * an AnimationDrawable, or the casts in startFrameAnimation fail.
     */
    private int animationViewId;

    /**
     * init
     * 
     * @param contentView
     */
    public AnimatedPopupWindow(View contentView) {
        super(contentView);
        this.contentView = contentView;
    }

    /**
     * init
     * 
     * @param contentView
     * @param width
     * @param height
     */
    public AnimatedPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        this.contentView = contentView;
    }

    /**
     * init
     * 
     * @param contentView
     * @param width
     * @param height
     * @param focusable 是否需要获取焦点
     */
    public AnimatedPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        this.contentView = contentView;
    }

    /**
     * 显示失败时捕获异常
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Exceptions from showing or from starting the animation are printed and swallowed rather
        // than reaching the caller.
        try {
            super.showAtLocation(parent, gravity, x, y);
            startFrameAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showAsDropDown(View view) {
        // Unlike showAtLocation, nothing is caught here, so a failure while showing or starting
        // the animation reaches the caller.
        super.showAsDropDown(view);
        startFrameAnimation();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        startFrameAnimation();
    }

    /**
     * 开始播放动画
     */
    private void startFrameAnimation() {
        // Starts only when animationPlayed is true; it defaults to false, so nothing plays until
        // setAnimationPlayed(true) is called.
        if (!animationPlayed) {
            return;
        }
        ImageView frameAnimation = (ImageView) contentView.findViewById(animationViewId);
        final AnimationDrawable drawable = (AnimationDrawable) frameAnimation.getBackground();
        // The start is posted to the view's message queue rather than done now, so it runs after
        // the current pass of the UI thread.
        frameAnimation.post(new FrameAnimationStartRunnable(this, drawable));
    }

    @Override
    public void setTouchInterceptor(View.OnTouchListener l) {
        super.setTouchInterceptor(l);
    }

    @Override
    public void dismiss() {
        // Any Throwable from dismissing is printed and ignored.
        try {
            super.dismiss();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置需要播放动画的视图ID
     * 
     * @param animationViewId
     */
    public void setAnimationViewId(int animationViewId) {
        this.animationViewId = animationViewId;
    }

}
