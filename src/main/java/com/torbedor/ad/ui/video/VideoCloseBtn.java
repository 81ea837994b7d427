/*
 * Draws a close button in code: a filled circle with a thin cross, sized to the view.
 */
package com.torbedor.ad.ui.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.util.SystemUtils;

/**
 * 关闭按钮
 *
 */
public class VideoCloseBtn extends View {
    private Paint paint;
    private int strokeWidth = SystemUtils.dipToPx(getContext(), 1);
    private RectF bounds;

    public VideoCloseBtn(Context context) {
        super(context);
        initPaint();
    }

    public VideoCloseBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public VideoCloseBtn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The circle bounds follow the view size and are rebuilt on every size change.
        bounds = new RectF(0, 0, getWidth(), getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With FILL_AND_STROKE, a full 360 degree arc fills the whole disk, and a stroke width of
        // 0 keeps its edge a hairline.
        paint.setStrokeWidth(0);
        paint.setColor(0xAA2B2C2F);
        canvas.drawArc(bounds, 0, 360, false, paint);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(0xFF999999);
        // Both axes use the width, so the cross is centered only in a square view. At 30 pixels,
        // the lines run from (10,10) to (20,20) and from (20,10) to (10,20).
        canvas.drawLine(getWidth() / 3, getWidth() / 3, getWidth() * 2 / 3, getWidth() * 2 / 3, paint);
        canvas.drawLine(getWidth() * 2 / 3, getWidth() / 3, getWidth() / 3, getWidth() * 2 / 3, paint);
    }

}
