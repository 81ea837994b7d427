/*
 * Draws one line of text centered in a fixed width and shortens it with a trailing ".." when it
 * does not fit. When the inherited selected flag is set, the color comes from the theme attribute,
 * otherwise from the secondary text color.
 */
package com.torbedor.iReader.ui.extension.pop.item;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.FontMappingCache;

public class EllipsizedTextDrawable extends SelectableDrawable {
    private Paint paint;
    private String text;
    private float baseline;
    private float width;
    private Bitmap backgroundBitmap = null;
    private Bitmap foregroundBitmap = null;
    private float spacing;

    public EllipsizedTextDrawable(String text, int themeAttr, int width) {
        this.text = text;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(FontMappingCache.getInstance().getTypeface(""));
        paint.setTextSize(APP.getAppContext().getResources()
                .getDimension(R.dimen.font_size_large__));

        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        // Distance from the vertical middle down to the baseline: half the font box height minus
        // its descent. Example: top -30 and bottom 8 give 38/2 - 8 = 11, which draw adds to half
        // the clip height.
        baseline = (fmi.bottom - fmi.top) / 2 - fmi.bottom;
        this.themeAttr = themeAttr;
        this.width = width;

        float[] spaces = new float[text.length()];
        paint.getTextWidths(text, spaces);

        // 文字超出宽度时截断并以".."结尾
        if ((int) paint.measureText(text) > width) {

            // Only the local width shrinks; the field keeps the full width for centering. Example:
            // width 300, dots 20, glyphs 30 each: the limit is 280, and sum reaches 300 at i = 9.
            width -= (int) paint.measureText("..");
            int sum = 0;
            int i = 0;
            for (i = 0; i < spaces.length; i++) {
                sum += spaces[i];
                if (sum >= width) {
                    break;
                }
            }
            // Drops the glyph that crossed the limit and the one before it. In the example
            // substring(0, 8) keeps 8 glyphs, 240 plus 20 for the dots. When i is 0 or 1, only the
            // dots remain.
            if ((i - 1 < 0))
                this.text = "..";
            else
                this.text = text.substring(0, i - 1) + "..";
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (selected) {
            paint.setColor(APP.mITheme.loadColor(themeAttr));
        } else {
            paint.setColor(APP.mITheme.loadColor(R.color.color_common_text_secondary));
        }
        Rect rect = canvas.getClipBounds();
        // Align.CENTER makes x the text's midpoint. Half the clip's bottom edge is the vertical
        // middle when the clip starts at 0.
        canvas.drawText(text, width / 2, baseline + (rect.bottom / 2), paint);
    }
}
