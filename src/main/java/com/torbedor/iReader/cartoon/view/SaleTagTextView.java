/*
 * A TextView that paints a tag shape behind its text: a rectangle whose right edge has a V-shaped
 * notch, filled in a partly transparent colour. The padding set during init is wider on the right
 * than on the left, and the notch depth equals that difference. The shape is built on the first
 * draw that has text, then reused.
 */
package com.torbedor.iReader.cartoon.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torbedor.iReader.tools.Util;

public class SaleTagTextView extends TextView {
    private Path tagPath;
    private Paint fillPaint;
    private int leftPadding;
    private int rightPadding;
    private int topPadding;
    private int bottomPadding;

    public SaleTagTextView(Context context) {
        this(context, null);
    }

    public SaleTagTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SaleTagTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Right padding (8) is larger than left padding (4); the extra right space holds the
        // notch. Vertical padding is zero, and setPadding replaces any padding given through
        // attributes.
        leftPadding = Util.dipToPixel(getResources(), 4);
        rightPadding = Util.dipToPixel(getResources(), 8);
        topPadding = 0;
        bottomPadding = 0;

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.parseColor("#EAC45E"));
        // Alpha set after the colour, so the fill draws at 230 of 255 whatever alpha the parsed
        // colour has.
        fillPaint.setAlpha(230);
        setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With empty text no tag is drawn; only the TextView's own drawing runs.
        if (!TextUtils.isEmpty(getText())) {
            // The path is built once, from the measured size at the time of the first draw with
            // text, and every later draw reuses it.
            if (tagPath == null) {
                int width = getMeasuredWidth();
                int height = getMeasuredHeight();

                tagPath = new Path();
                tagPath.moveTo(0, 0);
                tagPath.lineTo(width, 0);
                // The notch tip is at half the height, moved in from the right edge by right
                // padding minus left padding. If the paddings come out as 8 and 16 pixels, the tip
                // is 8 pixels in from the right.
                tagPath.lineTo(width - (getPaddingRight() - getPaddingLeft()), height / 2);
                tagPath.lineTo(width, height);
                tagPath.lineTo(0, height);
                tagPath.close();
            }

            // The fill is drawn before super.onDraw, so the text appears on top of it.
            canvas.drawPath(tagPath, fillPaint);
        }

        super.onDraw(canvas);
    }
}
