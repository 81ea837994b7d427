/*
 * Draws a labelled tile: a half-transparent filled rectangle, a string resource centred in it, and
 * a small right-angle triangle below the rectangle's right edge. updateLayout stores the triangle
 * size and bottom gap, picks the text size and measures the text. onBoundsChange then uses those
 * values to build the triangle path and the text origin, and draw only paints what they produced.
 * So updateLayout has to run before the bounds are set, or the cached positions come from old
 * sizes.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

import app.color.ThemeColors;

public class AddLocalBookDrawable extends BitmapDrawable {
    /**
     * Pixel sizes are computed once, when the class loads, from the app context.
     */
    public static final int iconSize = Util.dipToPixel2(APP.getAppContext(), 20);
    public static final int textSizeSmall = Util.dipToPixel2(APP.getAppContext(), 5);
    public static final int arrowSize = Util.dipToPixel2(APP.getAppContext(), 3);

    private Paint bgPaint;
    private TextPaint textPaint;
    private String text;
    private int bottomMargin;
    private int arrowWidth;
    private int textY;
    private int textX;

    private Path arrowPath;
    private Rect textBounds;

    public AddLocalBookDrawable() {
        super();
        initPaints();
    }

    public void initPaints() {
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);
        // colorContent at 50% alpha; draw uses the same paint for the rectangle and the triangle,
        // so they read as one shape.
        bgPaint.setColor(ThemeColors.withAlpha(APP.getAppContext().getResources().getColor(R.color.colorContent), 0.5f));

        arrowPath = new Path();

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(APP.getAppContext().getResources().getColor(R.color.color_fffcfcfc));
        textPaint.setTextSize(Util.sp2px(APP.getAppContext(), 9));

        textBounds = new Rect();
        text = APP.getAppContext().getString(R.string.bookshelf_add_local_book);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        arrowPath.reset();
        // The Y values come from the bounds height, not bottom, so they meet the rectangle's lower
        // edge when the bounds start at top 0. Example: height 100, bottomMargin 10, arrowWidth 8
        // gives the points (right,98), (right,90), (right-8,90).
        arrowPath.moveTo(getBounds().right, getBounds().height() - bottomMargin + arrowWidth);
        arrowPath.lineTo(getBounds().right, getBounds().height() - bottomMargin);
        arrowPath.lineTo(getBounds().right - arrowWidth, getBounds().height() - bottomMargin);
        arrowPath.close();

        textX = (getBounds().width() - (textBounds.right - textBounds.left)) / 2;
        textY = (getBounds().height() - bottomMargin - (int) (textPaint.descent() - textPaint.ascent())) / 2;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(getBounds().left, getBounds().top, getBounds().right, getBounds().bottom - bottomMargin, bgPaint);
        // drawText expects a baseline; subtracting ascent, which is negative, moves the stored top
        // of the line down to it.
        canvas.drawText(text, textX, textY - textPaint.ascent(), textPaint);
        canvas.drawPath(arrowPath, bgPaint);
    }

    public void updateLayout(boolean isSmall, int arrowWidth, int bottomMargin) {
        this.arrowWidth = arrowWidth;
        this.bottomMargin = bottomMargin;

        // The text is measured again in both branches because onBoundsChange centres with
        // textBounds; the small size is 5sp and the normal size is 9sp.
        if (isSmall) {
            textPaint.setTextSize(Util.sp2px(APP.getAppContext(), 5));
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
        } else {
            textPaint.setTextSize(Util.sp2px(APP.getAppContext(), 9));
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
        }
    }
}
