/*
 * ImageView that stretches its image into a padded area (3 dp left, top and right, 6 dp below). On
 * each draw it paints four shadow bitmaps into that padding after the image. On detach it tells a
 * DrawableCover image to detach, catching any exception so the superclass call still runs.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.Util;

public class ShadowImageView extends ImageView {
    private int sidePadding;
    private int bottomPadding;
    private Bitmap leftShader;
    private Bitmap rightShader;
    private Bitmap topShader;
    private Bitmap bottomShader;
    private Rect shadowRect;

    public ShadowImageView(Context context) {
        super(context);
        init(context);
    }

    public ShadowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShadowImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        leftShader = VolleyLoader.getInstance().get(context, R.drawable.bookshelf_shader_left);
        rightShader = VolleyLoader.getInstance().get(context, R.drawable.bookshelf_shader_right);
        topShader = VolleyLoader.getInstance().get(context, R.drawable.bookshelf_shader_top);
        bottomShader = VolleyLoader.getInstance().get(context, R.drawable.bookshelf_shader_bottom);
        sidePadding = Util.dipToPixel(APP.getAppContext(), 3);
        bottomPadding = Util.dipToPixel(APP.getAppContext(), 6);
        // drawShadows sizes its strips from these same two paddings, so the strips exactly cover
        // the padding around the image.
        setPadding(sidePadding, sidePadding, sidePadding, bottomPadding);
        setScaleType(ScaleType.FIT_XY);
        // Allocated once and reset for each strip, so onDraw allocates nothing.
        shadowRect = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawShadows(canvas);
    }

    protected void drawShadows(Canvas canvas) {
        // The left and right strips span only between the top and bottom strips, so the four do
        // not overlap. For example, a 100×150 px view with 3 px and 6 px padding gets a 3×141 px
        // left strip and a 100×6 px bottom strip.
        shadowRect.set(0, sidePadding, sidePadding, getHeight() - bottomPadding);
        canvas.drawBitmap(leftShader, null, shadowRect, null);
        shadowRect.set(0, 0, getWidth(), sidePadding);
        canvas.drawBitmap(topShader, null, shadowRect, null);
        shadowRect.set(getWidth() - sidePadding, sidePadding, getWidth(), getHeight() - bottomPadding);
        canvas.drawBitmap(rightShader, null, shadowRect, null);
        shadowRect.set(0, getHeight() - bottomPadding, getWidth(), getHeight());
        canvas.drawBitmap(bottomShader, null, shadowRect, null);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The catch ensures super.onDetachedFromWindow still runs even if detaching the cover
        // throws.
        try {
            Drawable drawable = this.getDrawable();
            if (drawable instanceof DrawableCover) {
                DrawableCover coverDrawable = (DrawableCover) drawable;
                if (coverDrawable != null) {
                    coverDrawable.detachFromWindow();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDetachedFromWindow();
    }

}
