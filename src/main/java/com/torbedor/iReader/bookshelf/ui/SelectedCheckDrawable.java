/*
 * Draws the shelf's selection check icon. The constructor loads the selected image through
 * VolleyLoader and sets the shared icon size and this drawable's bounds from it. drawIcon then
 * fetches whatever resource id it gets from ThemeManager on each call and draws it, scaled into
 * those bounds, with a paint in the theme colour.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.Util;

public class SelectedCheckDrawable extends BitmapDrawable {
    public static final int SELECTED_RES = R.drawable.bookshelf_edit_selected;
    public static final int UNSELECTED_RES = R.drawable.bookshelf_edit_unselected;
    public static int iconWidth = Util.dipToPixel2(APP.getAppContext(), 28);
    public static int iconHeight = Util.dipToPixel2(APP.getAppContext(), 28);

    public TextPaint textPaint;
    public Paint paint;
    public Bitmap bitmap;
    private int resId;

    public SelectedCheckDrawable() {
        super();
        initBitmap();
    }

    public void initBitmap() {
        resId = SELECTED_RES;

        paint = new Paint();
        paint.setColor(ThemeManager.getInstance().getColor(R.color.bookshelf_download_cicle));
        bitmap = VolleyLoader.getInstance().get(APP.getAppContext(), resId);
        // These static sizes are shared by all instances and are overwritten by each new one, so
        // the 28dp defaults last only until the first instance is built.
        iconWidth = bitmap.getWidth();
        iconHeight = bitmap.getHeight();
        setBounds(0, 0, iconWidth, iconHeight);
    }

    public void drawIcon(Canvas canvas, int resId) {
        this.resId = resId;
        // The resource has to be a BitmapDrawable for this cast. It is stretched into the bounds
        // set from the selected image, so an unselected image of another size is scaled to fit.
        BitmapDrawable drawable = (BitmapDrawable) ThemeManager.getInstance().getDrawable(this.resId);
        bitmap = drawable.getBitmap();
        canvas.drawBitmap(bitmap, null, getBounds(), paint);
    }
}
