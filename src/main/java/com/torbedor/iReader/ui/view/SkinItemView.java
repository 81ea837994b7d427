/*
 * View that draws a cover bitmap, or a default bitmap until setCoverBitmap supplies one, in a
 * 462:360 image area above a fixed 36 dp text strip. It tints the whole view while pressed.
 * onMeasure derives the size, onSizeChanged turns it into the image and touch rectangles, and
 * onTouchEvent sets the pressed flags that onDraw reads.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

public class SkinItemView extends View{
    private Bitmap coverBitmap;
    private Bitmap defaultBitmap;
    private Paint bitmapPaint;
    private Paint pressedPaint;
    private Rect imageRect;
    private Rect touchRect;
    /**
     * Reserved below the image. It is added to the measured height and excluded from imageRect.
     */
    private final int textAreaHeight = Util.dipToPixel(getContext(), 36);
    private boolean pressed;
    private boolean moveOutside;

    public SkinItemView(Context context) {
        super(context);
        init(context);
    }

    public SkinItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SkinItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        imageRect = new Rect();
        touchRect = new Rect();
        defaultBitmap = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.theme_list_default);
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        pressedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // A translucent black fill drawn over the whole view while it is pressed.
        pressedPaint.setColor(0x19000000);
        pressedPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int contentWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int contentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int contentHeight;
        
        // The height spec is ignored. With an exact width of 462, the image height is 360.
        // Otherwise the width is display width × 462 / 1080, e.g. 462 on a 1080 px display, capped
        // by an AT_MOST limit. A 300 px cap gives an image height of 300 × 360 / 462 = 233 by
        // integer division.
        if (contentWidthMode == MeasureSpec.EXACTLY) {
            // image will be filled
            contentHeight = contentWidth * 360 / 462;
        } else {
            // remeasure
            contentWidth = DeviceInfor.DisplayWidth()*462/1080;
            if (contentWidthMode == MeasureSpec.AT_MOST) {
                // in case it will be bigger than AT_MOST
                contentWidth = Math.min(MeasureSpec.getSize(widthMeasureSpec), contentWidth);
            }
            // calculate the content height
            contentHeight = contentWidth * 360 / 462;
        }
        LOG.E("onMeasure", "SkinImageView onMeasure width:"+contentWidth+" height:"+contentHeight);
        setMeasuredDimension(contentWidth, contentHeight + textAreaHeight);
    }

    public void setCoverBitmap(Bitmap coverBitmap) {
        this.coverBitmap = coverBitmap;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // imageRect leaves out the bottom text strip, while touchRect covers the whole view and
        // serves both as the pressed overlay and for the inside test.
        imageRect.set(0, 0, getWidth(), getHeight() - textAreaHeight);
        touchRect.set(0, 0, getWidth(), getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (coverBitmap != null) {
            canvas.drawBitmap(coverBitmap, null, imageRect, bitmapPaint);
        } else {
            canvas.drawBitmap(defaultBitmap, null, imageRect, bitmapPaint);
        }
        // The tint shows only while pressed and no move has left the view since the last DOWN.
        if (pressed && !moveOutside) {
            canvas.drawRect(touchRect, pressedPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            pressed = true;
            moveOutside = false;
            invalidate();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_OUTSIDE:
            pressed = false;
            invalidate();
            break;
        case MotionEvent.ACTION_MOVE:
            pressed = true;
            // The flag is OR-ed, so once a move leaves the view it stays set until the next DOWN,
            // and sliding back in does not restore the tint.
            moveOutside |= !touchRect.contains((int)event.getX(), 
                    (int)event.getY());
            invalidate();
            break;
        }
        // MOVE and UP only arrive if super returns true for DOWN, which requires the view to be
        // clickable.
        return super.onTouchEvent(event);
    }
}
