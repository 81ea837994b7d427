/*
 * Draws a label centered in a given width. It uses the theme attribute's color when selected and
 * the secondary text color otherwise. Unlike the ellipsizing variant, it never shortens the text.
 */
package com.torbedor.iReader.ui.extension.pop.item;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;

public class TextDrawable extends SelectableDrawable {
    private Paint paint;
    private String text;
    private float baseline;
    private float width;

    public TextDrawable(String text, int themeAttr, int width) {
        this.text = text;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(APP.getAppContext().getResources()
                .getDimension(R.dimen.font_size_large__));
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        // Shift binds looser than subtraction, so this is (bottom - top) / 2 - bottom, the offset
        // from the middle to the baseline.
        baseline = (fmi.bottom - fmi.top >> 1) - fmi.bottom;
        this.themeAttr = themeAttr;
        this.width = width;
    }

    @Override
    public void draw(Canvas canvas) {
        if (selected) {
            paint.setColor(APP.mITheme.loadColor(themeAttr));
        } else {
            paint.setColor(APP.mITheme.loadColor(R.color.color_common_text_secondary));
        }
        // >> 1 halves the clip's bottom edge to find the vertical middle.
        canvas.drawText(text, width / 2, baseline + (canvas.getClipBounds().bottom >> 1), paint);
    }
}
