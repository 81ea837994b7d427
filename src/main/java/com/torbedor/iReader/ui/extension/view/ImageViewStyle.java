/*
 * An ImageView that paints its drawable cropped to a circle inside a fixed padding, then
 * optionally draws a ring over it for the selected state. init must run before drawing, because
 * the image fill and the ring use the paints it creates. The drawable becomes a bitmap and
 * BitmapShader on the first draw and is reused from then on. The circle is painted first, then the
 * normal ImageView drawing, then the ring.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.tools.Util;

/**
 * 图片样式,圆形裁剪
 * 
 */
@VersionCode(510)
public class ImageViewStyle extends ImageView {

    /**
     * Ring thickness in pixels, computed once from the application context when the class loads.
     */
    private static final int strokeWidth = Util.dipToPixel(APP.getAppContext(), 2);
    private boolean selected;
    private Paint borderPaint;

    private RectF borderRect = new RectF();
    private RectF circleRect = new RectF();
    private Rect drawRect = new Rect();
    private Paint fillPaint;
    private Paint textPaint;

    private int padding = Util.dipToPixel(APP.getAppContext(), 5);
    private Drawable imageDrawable;
    private Bitmap shaderBitmap;
    private BitmapShader shader;

    public ImageViewStyle(Context context) {
        super(context);
    }

    public ImageViewStyle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewStyle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void init(int color, String text, int textColor) {
        borderPaint = new Paint();
        borderPaint.setColor(color);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(strokeWidth);
        // Text alignment is set on both paints, but neither paint is used to draw text in this
        // class.
        borderPaint.setTextAlign(Paint.Align.CENTER);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(Util.inToPixel(APP.getAppContext(),0.07f));
        textPaint.setTextAlign(Paint.Align.CENTER);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
    }
    public void setDrawable(Drawable drawable)
    {
        this.imageDrawable = drawable;
    }

    public void isSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();

        if (imageDrawable != null)
        {
            drawRect.set(padding, padding, measuredWidth - padding, measuredHeight - padding);
            // The clip limits the circle fill to the padded area. save and restore undo it before
            // super.draw.
            canvas.clipRect(drawRect);
            imageDrawable.setBounds(drawRect);

            if (shader == null)
            {
                if (shaderBitmap == null)
                {
                    shaderBitmap = toBitmap(imageDrawable, drawRect.width(), drawRect.height());
                }
                // CLAMP stretches edge pixels if the bitmap is smaller than the circle. The
                // translate by padding lines the bitmap's top-left up with the padded area, since
                // the shader starts at canvas origin.
                shader = new BitmapShader(shaderBitmap,Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                Matrix shaderMatrix = new Matrix();
                shaderMatrix.setTranslate(padding, padding);
                shader.setLocalMatrix(shaderMatrix);
            }
            fillPaint.setShader(shader);
            circleRect.set(padding, padding, measuredWidth - padding, measuredHeight - padding);
            // The radius is half the padded width. For a 100 px view with 10 px padding, the area
            // is 80 px, so the radius is 40, centered at (50, 50).
            canvas.drawCircle(circleRect.centerX(), circleRect.centerY(), circleRect.width() / 2, fillPaint);
        }
        canvas.restore();
        super.draw(canvas);

        if (selected)
        {
            borderRect.set(padding, padding, measuredWidth - padding, measuredHeight - padding);
            // Subtracting the stroke width keeps the whole ring inside the padded square, because
            // a stroke is centered on the circle's edge.
            canvas.drawCircle(measuredWidth / 2, measuredHeight / 2, (borderRect.width() - strokeWidth) / 2, borderPaint);
        }

    }

    private Bitmap toBitmap(Drawable drawable, int width, int height) {
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            // A BitmapDrawable gives its own bitmap at its own size, and the requested width and
            // height are ignored. Any other drawable is rendered into a new ARGB_8888 bitmap of
            // that size.
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }
        return bitmap;
    }

}
