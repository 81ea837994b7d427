/*
 * Image view for one gallery cell. It paints a background and, when selected, a theme-supplied
 * overlay. Depending on the constructor, the background is a resource bitmap (drawn as a
 * nine-patch when it carries chunk data) or a flat color. setItemSelected loads the overlay on
 * demand and drops it on deselection. onDraw stretches both drawables over the clip rect.
 */
package com.torbedor.iReader.ui.extension.pop.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.widget.ImageView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;

@SuppressLint("ViewConstructor")
public class SelectableImageView extends ImageView {
    private Drawable selectedDrawable;
    private Drawable backgroundDrawable;
    protected int themeAttr = -1;
    private Paint strokePaint;
    private int strokeColor;

    public SelectableImageView(Context context, int currentBgSrcId, int selectedSrcId) {
        super(context);
        // selectedSrcId is kept as themeAttr, the id setItemSelected uses to find the overlay; -1
        // turns the overlay off.
        themeAttr = selectedSrcId;

        strokePaint = new Paint();
        strokePaint.setColor(getResources().getColor(R.color.transparent));
        strokePaint.setStyle(Paint.Style.STROKE);

        applyBackgroundResource(currentBgSrcId);
        strokeColor = android.graphics.Color.TRANSPARENT;
    }

    /**
     * Treats currentBgSrcId as a color value for a flat background, not as a resource id.
     */
    public SelectableImageView(Context context, int currentBgSrcId, int themeAttr, boolean flagIsBgCard) {
        super(context);
        this.themeAttr = themeAttr;
        strokePaint = new Paint();
        strokePaint.setColor(getResources().getColor(R.color.transparent));
        strokePaint.setStyle(Paint.Style.STROKE);
        applyBackgroundColor(currentBgSrcId);
        strokeColor = android.graphics.Color.TRANSPARENT;
    }

    public void setStrokeColor(int stroke) {
        strokeColor = stroke;
        strokePaint.setColor(strokeColor);
        // Alpha is forced to 100 of 255 after the color is set, overriding any alpha the color
        // carried.
        strokePaint.setAlpha(100);
    }

    public void applyBackgroundColor(int bgIn) {
        // 0 means "no color" and leaves the background unchanged, so a fully transparent color
        // cannot be set this way.
        if (bgIn != 0) {
            backgroundDrawable = new ColorDrawable(bgIn);
        }
    }

    public void applyBackgroundResource(int resadIn) {
        // -1 skips loading. Any other id is fetched through VolleyLoader, and the bitmap it
        // returns must be non-null.
        if (resadIn != -1) {
            Bitmap bitmap = VolleyLoader.getInstance().get(APP.getAppContext(), resadIn);
            byte[] bytes = bitmap.getNinePatchChunk();

            // 有9图数据时按9图绘制
            if (bytes != null) {
                // The chunk tells the drawable which regions may stretch. The empty Rect gives
                // zero padding.
                backgroundDrawable = new NinePatchDrawable(bitmap, bytes, new Rect(), "XML 9-patch");
            } else {
                backgroundDrawable = new BitmapDrawable(bitmap);
            }
        }
    }

    public void setItemSelected(boolean isselected) {
        if (isselected) {
            // Looks up the overlay once per selection: first in the app theme, then, if the theme
            // has none, as a plain resource with the same id.
            if (selectedDrawable == null && themeAttr != -1) {
                selectedDrawable = APP.mITheme.theme(themeAttr);
                if (selectedDrawable == null)
                    selectedDrawable = getResources().getDrawable(themeAttr);
            }
        } else {
            // Dropping the overlay makes the next selection look it up again, so a theme change
            // between selections is picked up.
            selectedDrawable = null;
        }

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super draws the image content first; the background and then the overlay are drawn over
        // it, each stretched to the clip rect.
        super.onDraw(canvas);

        Rect rect = canvas.getClipBounds();
        if (backgroundDrawable != null) {
            backgroundDrawable.setBounds(rect);
            backgroundDrawable.draw(canvas);
        }
        if (selectedDrawable != null) {
            selectedDrawable.setBounds(rect);
            selectedDrawable.draw(canvas);
        }
    }
}
