/*
 * Extends SeekBar to paint an extra drawable across the padded content area before the normal bar
 * and thumb are drawn. That drawable is seek_bar_second_loading unless setmBackgroundDrawable
 * replaces it. The bar can also refuse touch-downs that land away from the thumb: setThumb records
 * the thumb so onTouchEvent can compare the touch x with its bounds, widened by the scaled touch
 * slop.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.SeekBar;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;

public class IreaderSeekBar extends SeekBar {

    Drawable secondLoadingDrawable;

    boolean                  justDownThumb = false;
    int                      touchSlop;
    Drawable                 thumbDrawable;

    public IreaderSeekBar(Context context) {
        super(context);
        secondLoadingDrawable = APP.getResources().getDrawable(R.drawable.seek_bar_second_loading);

        initTouchSlop(context);
    }

    public IreaderSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        secondLoadingDrawable = APP.getResources().getDrawable(R.drawable.seek_bar_second_loading);
        initTouchSlop(context);
    }

    public IreaderSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        secondLoadingDrawable = APP.getResources().getDrawable(R.drawable.seek_bar_second_loading);
        initTouchSlop(context);
    }

    private void initTouchSlop(Context context) {
        ViewConfiguration conf = ViewConfiguration.get(context);
        touchSlop = conf.getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float touchX = event.getX();
        // Only a down event away from the thumb is refused. With bounds 100..140, thumb offset 10
        // and slop 16, x from 94 to 166 is accepted. Returning false on the down means the bar
        // does not take the gesture, so it receives no further events from it.
        if (justDownThumb && event.getAction() == MotionEvent.ACTION_DOWN) {

            // 按下点离滑块太远时不处理
            if (thumbDrawable != null && (touchX > thumbDrawable.getBounds().right + getThumbOffset() + touchSlop || touchX < thumbDrawable.getBounds().left + getThumbOffset() - touchSlop)) {
                return false;
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void setThumb(Drawable thumb) {
        thumbDrawable = thumb;
        super.setThumb(thumb);
    }

    /**
     * 是否只在按到滑块附近时才响应按下
     */
    public void setIsJustDownThumb(boolean b) {
        justDownThumb = b;
    }

    public void setmBackgroundDrawable(Drawable mBackgroundDrawable) {
        this.secondLoadingDrawable = mBackgroundDrawable;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        // Moves the origin to the content center, and the bounds below then reach half the content
        // size either way. For example, a 200px-wide content area gives bounds from -100 to 100,
        // covering it exactly. Subtraction binds tighter than >>, so each half is the whole
        // difference shifted right by one.
        canvas.translate(getWidth() - getPaddingLeft() - getPaddingRight() >> 1, getHeight() - getPaddingTop() - getPaddingBottom() >> 1);
        secondLoadingDrawable.setBounds(-(getWidth() - getPaddingLeft() - getPaddingRight()) >> 1, -(getHeight() - getPaddingTop() - getPaddingBottom()) >> 1,
                getWidth() - getPaddingLeft() - getPaddingRight() >> 1, getHeight() - getPaddingTop() - getPaddingBottom() >> 1);
        secondLoadingDrawable.draw(canvas);
        canvas.restore();

        super.onDraw(canvas);
    }
}
