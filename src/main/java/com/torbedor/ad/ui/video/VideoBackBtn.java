/*
 * Draws a left-pointing chevron as a back button in code, with no bitmap: two line segments meet
 * at the left third of the view, and each is drawn twice.
 */
package com.torbedor.ad.ui.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.util.SystemUtils;

/**
 * 返回按钮
 *
 */
public class VideoBackBtn extends View {

    /**
     * Field initializers run after super(context) returns, so getContext() is already set here;
     * both widths are dp values converted to pixels.
     */
    private int thinStrokeWidth = SystemUtils.dipToPx(getContext(), 1);
    private int thickStrokeWidth = SystemUtils.dipToPx(getContext(), 3);

    private Paint paint;

    public VideoBackBtn(Context context) {
        super(context);
        initPaint();
    }

    public VideoBackBtn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public VideoBackBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(thinStrokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A wide, translucent dark stroke is drawn first and a thin, opaque grey stroke over it,
        // which outlines the line. In a 30 by 30 view, the points are (20,5), (10,15) and (20,25).
        paint.setStrokeWidth(thickStrokeWidth);
        paint.setColor(0xAA2B2C2F);
        canvas.drawLine(getWidth() * 2 / 3, getHeight() / 6, getWidth() / 3, getHeight() / 2, paint);
        canvas.drawLine(getWidth() / 3, getHeight() / 2, getWidth() * 2 / 3, getHeight() * 5 / 6, paint);
        paint.setStrokeWidth(thinStrokeWidth);
        paint.setColor(0xFF999999);
        canvas.drawLine(getWidth() * 2 / 3, getHeight() / 6, getWidth() / 3, getHeight() / 2, paint);
        canvas.drawLine(getWidth() / 3, getHeight() / 2, getWidth() * 2 / 3, getHeight() * 5 / 6, paint);
    }
}
