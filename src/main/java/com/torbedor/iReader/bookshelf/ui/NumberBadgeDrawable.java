/*
 * Draws a count badge: a themed background drawable tinted with theme_image_color2, with white
 * bold text centred over it. With autoSize on, setText resizes the bounds to a square around the
 * text plus 8dp on each side; otherwise the caller sets the bounds. Nothing is drawn while the
 * text is empty.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.UiUtil;
import com.torbedor.iReader.tools.Util;

public class NumberBadgeDrawable extends Drawable {
    private final Paint textPaint;
    private final Drawable background;
    private final int padding;
    private final boolean autoSize;
    private final Context context;
    private String text = "";

    public NumberBadgeDrawable(Context context, boolean autoSize, int bgRes, int textSize) {
        this.context = context;
        this.autoSize = autoSize;
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setFakeBoldText(true);
        textPaint.setTextSize(textSize);

        background = ThemeManager.getInstance().getDrawable(
                bgRes
        );

        // SRC_ATOP paints the tint only where the background already has pixels, keeping the
        // background's shape and transparency.
        background.setColorFilter(ThemeManager.getInstance().getColor(R.color.theme_image_color2),
                PorterDuff.Mode.SRC_ATOP);

        // Passed negated to drawTextLine as a small offset for the text.
        padding = Util.dipToPixel2(context, 1); // offset padding for text
    }

    /**
     * Uses the default badge image and a 10dp text size.
     */
    public NumberBadgeDrawable(Context context, boolean autoSize) {
        this(
                context,
                autoSize,
                R.drawable.bookshelf_edit_num,
                Util.dipToPixel(context, 10)
        );
    }

    public void setText(String text) {
        this.text = text;
        if (autoSize) {
            Rect bounds = new Rect();
            // text must not be null here because its length is read. Example: text bounds of 11 by
            // 8 px give size 11; if 8dp comes to 16px, the bounds are 43 by 43.
            textPaint.getTextBounds(text, 0, text.length(), bounds);

            int size = Math.max(bounds.width(), bounds.height());
            setBounds(new Rect(0, 0, Util.dipToPixel(APP.getAppContext(), 8) * 2 + size, size + Util.dipToPixel(APP.getAppContext(), 8) * 2));
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        // 0 is PixelFormat.UNKNOWN.
        return 0;
    }

    @Override
    public void draw(Canvas canvas) {
        if (background == null || TextUtils.isEmpty(text)) {
            return;
        }

        Rect bounds = getBounds();
        // The background's bounds are reset on every draw so it follows this drawable's current
        // bounds.
        background.setBounds(bounds);
        background.draw(canvas);

        UiUtil.drawTextLine(canvas, text, new RectF(bounds), Gravity.CENTER, textPaint,
                -padding);
    }

}
