/*
 * Draws a battery icon scaled to the view's size. It has an outlined body over the left 95% of the
 * width, a filled cap on the right, and a filled bar whose length follows the level given to
 * setLevel. One Paint is reused, switching from stroke to fill during each draw.
 */
package com.torbedor.iReader.cartoon.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.vellelor.xincao.xdxssq.R;

/**
 * 电池状态
 *
 */
public class BatteryView extends View {
    private static final int STROKE_WIDTH = 1; // 电池外边框描边线宽
    private static final int INNER_PADDING = 3; // 电量矩形内边距

    private Paint paint;
    /**
     * Percent from 0 to 100; it starts at 0, which draws a zero-width bar.
     */
    private int level;

    public BatteryView(Context context) {
        super(context);
        initPaint(context);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    private void initPaint(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(context.getResources().getColor(R.color.color_dark_text_tertiary));
    }

    /**
     * 设置电池电量
     * 
     * @param level
     *            电量百分比值,0~100
     */
    public void setLevel(int level) {
        // Skips the redraw when the value is unchanged.
        if (this.level != level) {
            this.level = level;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int w = getWidth();
        final int h = getHeight();

        // 绘制电池外边框
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(STROKE_WIDTH);
        final int borderRight = (int) (0.95f * w);
        // The half-pixel inset keeps the 1-pixel stroke inside the view bounds.
        canvas.drawRect(0.5f, 0.5f, borderRight - 0.5f, h - 0.5f, paint);

        // 绘制电池头
        paint.setStyle(Paint.Style.FILL);
        // The cap spans the middle half of the height. Example: h 20 gives top 5 and bottom 15.
        canvas.drawRect(borderRight, h / 4, w, h / 4 + h / 2, paint);

        // 绘制电池电量
        final int innerRight = borderRight - 6; // 内边矩形右边界
        // Bar length scales innerRight by level. Example: w 40 gives borderRight 38 and innerRight
        // 32, so level 50 fills from x 3 to x 19.
        canvas.drawRect(INNER_PADDING, INNER_PADDING, (int) ((innerRight) * (level / 100f)) + INNER_PADDING, h - INNER_PADDING, paint);
    }
}
