/*
 * Draws a two-page closing animation from a rate between 0 and 1 given to setRate. The right page
 * is drawn in a fixed place. In the first half a left page narrows and skews as it folds toward
 * the spine; in the second half it widens again on the right side. At exactly 0.5 neither folding
 * branch draws, and a taller white spine line is drawn instead.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ReadCloseAnimView extends View {
    private Paint paint;
    private float rate;

    public ReadCloseAnimView(Context context) {
        super(context, null);
        initPaint(context);
    }

    public ReadCloseAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public ReadCloseAnimView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint(context);
    }

    private void initPaint(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public void setRate(float rate) {
        this.rate = rate;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //draw shadow
        if (rate == 1f) {
            // Pages are white only at exactly rate 1 and grey otherwise, and the right page below
            // uses this same colour.
            paint.setColor(0xffffffff);
        } else {
            paint.setColor(0xffb3b3b3);
        }

        if (rate >= 0 && rate < 0.5f) {
            canvas.save();
            // r runs from 0 to 1 over the first half. The width narrows from w/2 toward w/16 as r
            // grows, and the skew grows as (2r) squared, so rate 0.25 gives r = 0.5 and a skew of
            // 1.
            float r = rate * 2;
            canvas.rotate(180, getWidth() / 4, getHeight() / 2);
            canvas.skew(0, (float) Math.pow(r * 2, 2));
            canvas.drawRect(0,
                    getHeight() - getHeight() * 2 / 3,
                    getWidth() / 2 - r * (getWidth() / 2 * 7 / 8),
                    getHeight() - getHeight() / 3,
                    paint);
            canvas.restore();
        }
        if (rate > 0.5f && rate <= 1f) {
            canvas.save();
            // r runs back from 1 to 0, so at rate 1 the skew is 0 and the page is a flat
            // half-width rectangle to the right of the spine.
            float r = 1 - (rate - 0.5f) * 2;
            canvas.translate(getWidth() / 2, 0);
            canvas.skew(0, -(float) Math.pow(r * 2, 2));
            canvas.drawRect(0,
                    getHeight() / 3,
                    getWidth() / 2 - r * (getWidth() / 2 * 7 / 8),
                    getHeight() * 2 / 3,
                    paint);
            canvas.restore();
        }

        //draw right page
        canvas.drawRect(getWidth() / 2, getHeight() / 3, getWidth(), getHeight() * 2 / 3, paint);

        paint.setColor(0xffa3a3a3);
        // draw the P line
        canvas.drawLine(getWidth() / 2, getHeight() / 3, getWidth() / 2, getHeight() * 2 / 3, paint);

        //for 0.5 ,draw 2 Lines
        if (rate == 0.5f) {
            paint.setColor(0xffffffff);
            canvas.drawLine(getWidth() / 2, getHeight() / 5, getWidth() / 2, getHeight() * 2 / 3, paint);
        }
    }
}
