/*
 * Draws a folder tile: a rectangle filled with the theme folder colour, then the title cut to fit
 * the width and centred both ways. The cutting and measuring happen on every draw call, so a
 * setTitle takes effect at the next draw. A null or empty title draws the rectangle only.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.text.TextUtils;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.Util;

public class FolderIconDrawable extends BitmapDrawable {
    public static final int iconSize = Util.dipToPixel2(APP.getAppContext(), 20);
    public static final int textPadding = Util.dipToPixel2(APP.getAppContext(), 6);

    private Paint bgPaint;
    private TextPaint textPaint;
    private int textY;
    private int textX;
    private String title;

    public FolderIconDrawable() {
        super();
        initPaints();
    }

    public void initPaints() {
        bgPaint = new Paint();
        bgPaint.setColor(ThemeManager.getInstance().getColor(R.color.theme_bookshelf_floder_color));

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(APP.getAppContext().getResources().getColor(R.color.color_fffcfcfc));
        textPaint.setTextSize(Util.sp2px(APP.getAppContext(), 12));
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(getBounds(), bgPaint);

        if (TextUtils.isEmpty(title)) {
            return;
        }

        // Keeps the longest prefix whose summed glyph widths fit in the width less textPadding,
        // taken once in total. Example: 60px bounds less 6 gives 54; with 20px glyphs, 20 and 40
        // fit and 60 does not, so two characters are kept.
        float[] widths = new float[title.length()];
        textPaint.getTextWidths(title, widths);
        float width = getBounds().width() - textPadding;
        int i = 0;
        float w = 0;
        while (i < widths.length) {
            w += widths[i];
            if (w > width) {
                break;
            }
            i++;
        }
        String text = title.substring(0, i);
        Rect rect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), rect);
        // Centres by the measured glyph bounds across and by the line height down; subtracting
        // ascent then turns the top of the line into the baseline drawText expects.
        textX = (getBounds().width() - (rect.right - rect.left)) / 2;
        textY = (getBounds().height() - (int) (textPaint.descent() - textPaint.ascent())) / 2;
        canvas.drawText(text, textX, textY - textPaint.ascent(), textPaint);
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
