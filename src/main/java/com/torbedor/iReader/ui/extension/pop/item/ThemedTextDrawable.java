/*
 * Renders a preview swatch for a day reading theme. The theme's background image or color fills
 * the clip area, and the theme name is drawn centered in the theme's font and color. setTheme
 * changes the background and text color but keeps the label and typeface set at construction.
 * setText changes only the label.
 */
package com.torbedor.iReader.ui.extension.pop.item;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.FontMappingCache;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.read.Config.DayThemeConfig;
import com.torbedor.iReader.tools.Util;

public class ThemedTextDrawable extends SelectableDrawable {
    private DayThemeConfig theme;
    private Paint paint;
    private float baseline;
    private float width;
    private String text;

    public ThemedTextDrawable(DayThemeConfig theme, int width) {
        this.theme = theme;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(this.theme.dayFontColor);
        paint.setTextSize(Util.inToPixel(APP.getAppContext(), 0.07F));
        paint.setTypeface(FontMappingCache.getInstance().getTypeface(this.theme.dayFontFamily));
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        // Offset that draw adds to the clip's vertical middle to center the glyphs: half the font
        // box height minus its descent.
        baseline = (fmi.bottom - fmi.top) / 2 - fmi.bottom;
        this.width = width;
        this.text = this.theme.dayThemeName;
    }

    public void setTheme(DayThemeConfig theme) {
        this.theme = theme;
        paint.setColor(this.theme.dayFontColor);
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void draw(Canvas canvas) {
        // With background images on, the whole bitmap is scaled onto the clip rect. When the
        // loader returns no bitmap, the plain background color is used, the same as when images
        // are off.
        if (this.theme.dayUseBgImg) {
            Bitmap cache = VolleyLoader.getInstance().get(APP.getAppContext(), this.theme.dayBgImgPath);
            if (cache != null) {
                Rect rect = canvas.getClipBounds();
                Rect bgRect = new Rect(0, 0, cache.getWidth(), cache.getHeight());
                canvas.drawBitmap(cache, bgRect, rect, null);
            } else
                canvas.drawColor(this.theme.dayBgColor);
        } else
            canvas.drawColor(this.theme.dayBgColor);

        // Drawn after the background so the name stays on top. x is half the width given at
        // construction.
        canvas.drawText(text, width / 2, baseline + (canvas.getClipBounds().bottom / 2), paint);
    }
}
