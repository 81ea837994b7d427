/*
 * Draws a fixed-size chart of 24 values across a day. It shows a bottom axis, three solid vertical
 * grid lines, five dashed horizontal ones, five time labels and a translucent filled shape through
 * the values. The data constructor turns the StringPair values into screen Y coordinates once, and
 * onDraw only lays those coordinates out along X and fills the shape. onMeasure always reports the
 * width and height given to that constructor.
 */
package com.torbedor.iReader.account.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.torbedor.iReader.account.StringPair;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;

public class ExperienceCurveView extends View {
    private int width;
    private int height;
    /**
     * Gap between vertical grid lines. Labels sit at 0 to 4 steps, and the curve puts six points
     * in each step.
     */
    private float xStep;
    /**
     * Gap between the dashed horizontal lines, five of which are drawn above plotBottom.
     */
    private float yStep;
    private int plotLeft;
    private int plotBottom;
    private int plotRight;
    private int plotTop;
    private DashPathEffect dashEffect;
    private Paint fillPaint;
    private Paint gridPaint;
    private Paint textPaint;
    private Paint axisPaint;
    private int labelStartOffsetX;
    private int labelOffsetX;
    private int labelEndOffsetX;
    private int labelMidOffsetX;
    private int labelOffsetY;
    private Path curvePath;
    private int curveStartX;
    private int plotMaxY;
    private int curveBaseY;
    private int curveMinY;
    private float totalValue;
    private ArrayList<StringPair> points;
    /**
     * Screen Y of each of the 24 points, filled by the data constructor; smaller values are higher
     * on screen.
     */
    private float[] curveY = new float[24];

    private String[] timeLabels = {"0:00", "6:00", "12:00", "18:00", "24:00"};

    public ExperienceCurveView(Context context, int width, int height, float xStep, float yStep, int plotLeft, int plotBottom, int plotRight, int plotTop, ArrayList<StringPair> points) {
        super(context);
        this.width = width;
        this.height = height;
        this.xStep = xStep;
        this.yStep = yStep;
        this.plotLeft = plotLeft;
        this.plotBottom = plotBottom;
        this.plotRight = plotRight;
        this.plotTop = plotTop;
        this.curveStartX = plotLeft;
        this.plotMaxY = plotBottom;
        this.points = points;
        // Label offsets, the minimum curve drop and the curve band are fixed in dp and converted
        // once for this context.
        labelStartOffsetX = Util.dipToPixel(context, 20.0f);
        labelOffsetX = Util.dipToPixel(context, 8.0f);
        labelEndOffsetX = Util.dipToPixel(context, 29.0f);
        labelMidOffsetX = Util.dipToPixel(context, 12.0f);
        labelOffsetY = Util.dipToPixel(context, 20.0f);
        curveMinY = Util.dipToPixel(context, 40.0f);
        // The curve is scaled into a band 120dp shorter than the view; e.g. a 520px-tall view with
        // 120dp at 1x density gives curveBaseY 400.
        curveBaseY = height - Util.dipToPixel(context, 120.0f);
        if (points != null) {
            for (int i = 0; i < points.size(); i++) {
                // Every entry counts toward the total, including any beyond the first 24.
                // Unparseable values add 0.
                totalValue += CurveMath.parseFloatSafe(points.get(i).value);
            }
            // Each of the 24 points is scaled by its share of the total
            for (int i = 0; i < 24; i++) {
                // Y shrinks as a value's share of the total grows. With curveBaseY 400, a value
                // that is a quarter of the total gives 400 - 0.25 * 400 = 300. The loop reads
                // entries 0 to 23, so a list shorter than 24 throws IndexOutOfBoundsException.
                curveY[i] = (curveBaseY - CurveMath.divide(CurveMath.parseFloatSafe(points.get(i).value), totalValue) * (float) curveBaseY);
                // Shifts each point down by curveMinY and clamps it at plotMaxY (plotBottom), so
                // no point falls below the axis. For example, 300 + 40 = 340 stays with plotBottom
                // 450, but becomes 330 with plotBottom 330.
                curveY[i] = (curveY[i] + (float) curveMinY > (float) plotMaxY ? plotMaxY : curveY[i] + (float) curveMinY);
            }
        }
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(Color.parseColor("#f6debc"));
        // Must follow setColor, because setColor also sets the alpha from the parsed colour and
        // would overwrite this value.
        fillPaint.setAlpha(10);
        gridPaint = new Paint();
        gridPaint.setStrokeWidth(1.0f);
        // Dashes are 3px on and 3px off, starting 3px into the pattern.
        dashEffect = new DashPathEffect(new float[]{3.0f, 3.0f, 3.0f, 3.0f}, 3.0f);
        gridPaint.setColor(Color.parseColor("#f6bb6d"));
        gridPaint.setPathEffect(dashEffect);
        axisPaint = new Paint();
        axisPaint.setColor(Color.parseColor("#f6bb6d"));
        axisPaint.setStrokeWidth(1.0f);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(-16777216);
        textPaint.setTextSize(Util.sp2px(context, 14.0f));
        curvePath = new Path();
    }

    public ExperienceCurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExperienceCurveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draw bottom axis
        canvas.drawLine(plotLeft, plotBottom, plotRight, plotBottom, axisPaint);

        // Draw vertical grid lines
        for (int i = 1; i <= 3; i++) {
            // Vertical lines at one to three steps right of plotLeft use the solid axis paint;
            // none is drawn at plotLeft or at four steps.
            canvas.drawLine(plotLeft + xStep * i, plotBottom, plotLeft + xStep * i, plotTop, axisPaint);
        }

        // Draw X-axis time labels
        canvas.drawText(timeLabels[0], plotLeft - labelOffsetX, plotBottom + labelOffsetY, textPaint);
        // Each label is shifted left by its own dp offset: "0:00" by 8dp, "6:00" by 12dp, "12:00"
        // and "18:00" by 20dp, and "24:00" by 29dp.
        canvas.drawText(timeLabels[1], plotLeft - labelMidOffsetX + xStep, plotBottom + labelOffsetY, textPaint);
        for (int i = 2; i < 4; i++) {
            canvas.drawText(timeLabels[i], plotLeft - labelStartOffsetX + xStep * i, plotBottom + labelOffsetY, textPaint);
        }
        canvas.drawText(timeLabels[4], plotLeft - labelEndOffsetX + xStep * 4.0f, plotBottom + labelOffsetY, textPaint);

        // Draw horizontal grid lines
        for (int i = 1; i <= 5; i++) {
            canvas.drawLine(plotLeft, plotBottom - i * yStep, plotRight, plotBottom - i * yStep, gridPaint);
        }

        // Draw filled curve area
        curvePath.moveTo(plotLeft, plotBottom);
        // The shape starts at the bottom-left corner and rises to the first point.
        curvePath.lineTo(plotLeft, curveY[0]);
        for (int i = 1; i < 24; i++) {
            // Point i sits i/6 of a step right of curveStartX (plotLeft). With xStep 120, point 7
            // is at plotLeft + 140 and point 23 at plotLeft + 460.
            curvePath.lineTo(curveStartX + ((xStep * i) / 6.0f), curveY[i]);
        }
        // The right edge is drawn at the first point's height, not the last point's, before
        // dropping to the axis; close then joins back to the start.
        curvePath.lineTo(plotRight, curveY[0]);
        curvePath.lineTo(plotRight, plotBottom);
        curvePath.close();
        canvas.drawPath(curvePath, fillPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Parent measure specs are ignored; the size passed to the data constructor is always
        // used.
        setMeasuredDimension(width, height);
    }
}
