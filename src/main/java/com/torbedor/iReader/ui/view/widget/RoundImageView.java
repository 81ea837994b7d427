/*
 * Draws the assigned image clipped to a circle or a rounded rectangle by filling that shape with a
 * BitmapShader built from the image. Shape and corner radius come from styled attributes in the
 * constructor, are kept across state save and restore in a Bundle, and can be changed through the
 * setters. onMeasure squares the view in circle mode and records the diameter and radius.
 * onSizeChanged or setShapeType sizes the round rect, and each onDraw rebuilds the shader through
 * drawImageShader before filling the shape, adding a white ring in circle mode.
 */
package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import res.AppAttrs;

/**
 * Title:RoundImageView
 * Description: 圆角圆形图片控件
 */
public class RoundImageView extends ImageView {
    /**
     * bundle key
     */
    private static final String STATE_INSTANCE_KEY = "state_instance";
    /**
     * Keys for the shape and corner radius stored next to the ImageView's own saved state.
     */
    private static final String STATE_TYPE_KEY = "state_type";
    private static final String STATE_BORDER_RADIUS_KEY = "state_border_radius";
    /**
     * 图像形状
     */
    private static final int SHAPE_CIRCLE = 0;
    /**
     * Values read from the shape attribute; setShapeType turns any other value into SHAPE_CIRCLE.
     */
    private static final int SHAPE_ROUND_RECT = 1;
    /**
     * 默认圆角大小
     */
    private static final int DEFAULT_BORDER_RADIUS_DP = 10;
    /**
     * 边框宽度
     */
    private static final int BORDER_WIDTH = Util.dipToPixel2(APP.getAppContext(), 2);
    /**
     * 图片内边距宽度
     */
    private static final int IMAGE_PADDING = Util.dipToPixel2(APP.getAppContext(), 10);

    /**
     * Fills the shape with the image once drawImageShader has set its shader.
     */
    private Paint imagePaint;
    /**
     * Strokes the white ring that is drawn only in circle mode.
     */
    private Paint borderPaint;
    private Matrix shaderMatrix;
    /**
     * Replaced on every draw, so it always reflects the current drawable.
     */
    private BitmapShader bitmapShader;

    /**
     * Round-rect bounds in view coordinates; null until built in round-rect mode.
     */
    private RectF roundRect;

    /**
     * 圆角图像的圆角大小
     */
    private int borderRadius;
    /**
     * 图像的形状
     */
    private int shapeType;
    /**
     * 圆形图像直径
     */
    private int diameter;
    /**
     * 圆形图像半径
     */
    private int circleRadius;

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, AppAttrs.PointStyleable.roundImageViewAttrs);
        // Index 0 of the attribute array is the corner radius in pixels; the 10dp default becomes
        // 20 px at density 2.0.
        borderRadius = ta.getDimensionPixelSize(0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_BORDER_RADIUS_DP,
                        getResources().getDisplayMetrics()));
        // Index 1 is the shape; without the attribute the view is a circle.
        shapeType = ta.getInt(1, SHAPE_CIRCLE);
        // The TypedArray must be recycled once its values are copied into fields.
        ta.recycle();
        initPaints();
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        shaderMatrix = new Matrix();
        imagePaint = new Paint();
        imagePaint.setAntiAlias(true);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        // A stroke is centred on its path, so onDraw pulls the ring in by half this width to keep
        // it inside circleRadius.
        borderPaint.setStrokeWidth(BORDER_WIDTH);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // The parent's state is nested under its own key so ImageView can restore it unchanged.
        bundle.putParcelable(STATE_INSTANCE_KEY, super.onSaveInstanceState());
        bundle.putInt(STATE_TYPE_KEY, shapeType);
        bundle.putInt(STATE_BORDER_RADIUS_KEY, borderRadius);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(((Bundle) state).getParcelable(STATE_INSTANCE_KEY));
            // A missing key reads as 0, which is SHAPE_CIRCLE.
            shapeType = bundle.getInt(STATE_TYPE_KEY);
            borderRadius = bundle.getInt(STATE_BORDER_RADIUS_KEY);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @SuppressWarnings("SuspiciousNameCombination")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        LOG.E("TAG", "onMeasure");
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (shapeType == SHAPE_CIRCLE) {
            // The shorter side sets the diameter: 300x200 measured gives 200, circleRadius 100 -
            // 10 = 90 with a 20 px IMAGE_PADDING, and the view becomes 200x200.
            diameter = Math.min(getMeasuredWidth(), getMeasuredHeight());
            circleRadius = diameter / 2 - IMAGE_PADDING / 2;
            setMeasuredDimension(diameter, diameter);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no drawable nothing is drawn, since there is no bitmap to build a shader from.
        if (getDrawable() == null) {
            return;
        }
        // The shader has to be on imagePaint before either shape is filled with it.
        drawImageShader(canvas);
        canvas.translate(IMAGE_PADDING / 2, 0f);
        if (shapeType == SHAPE_ROUND_RECT) {
            canvas.drawRoundRect(roundRect, borderRadius, borderRadius, imagePaint);
        } else {
            // Ring of radius circleRadius - BORDER_WIDTH/2, so its outer edge sits at
            // circleRadius.
            canvas.drawCircle(circleRadius, circleRadius, circleRadius - BORDER_WIDTH / 2, borderPaint);
            // The image fills the space inside the ring, up to its inner edge.
            canvas.drawCircle(circleRadius, circleRadius, circleRadius - BORDER_WIDTH, imagePaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        if (shapeType == SHAPE_ROUND_RECT) {
            // The rect is rebuilt here and when the shape is switched to round-rect.
            roundRect = new RectF(0, 0, getWidth(), getHeight());
        }
    }

    /**
     * 绘制渲染图像
     *
     * @param canvas
     */
    private void drawImageShader(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        canvas.save();
        canvas.translate(IMAGE_PADDING / 2, IMAGE_PADDING / 2);
        Bitmap bitmap = drawableToBitmap(drawable);
        canvas.restore();
        // CLAMP repeats the edge pixels wherever the scaled bitmap is smaller than the shape.
        bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        float scale = 1.0f;
        if (shapeType == SHAPE_CIRCLE) {
            int bSize = Math.min(bitmap.getWidth(), bitmap.getHeight());
            // The shorter bitmap side is scaled to diameter - IMAGE_PADDING: diameter 200, padding
            // 20 and a 360x480 bitmap give scale 0.5, a 180x240 image filling a 180 px circle.
            scale = 1.0f * (diameter - IMAGE_PADDING) / bSize;
        } else if (shapeType == SHAPE_ROUND_RECT) {
            // The larger ratio makes the bitmap cover the whole view: a 300x200 view and a 150x200
            // bitmap give 2.0, so 300x400, and the part past the bottom edge is cut off.
            scale = Math.max(getWidth() * 1.0f / bitmap.getWidth(), getHeight() * 1.0f / bitmap.getHeight());
        }
        // One factor for both axes keeps the aspect ratio; scaling is anchored at the origin.
        shaderMatrix.setScale(scale, scale);
        bitmapShader.setLocalMatrix(shaderMatrix);
        imagePaint.setShader(bitmapShader);
    }

    /**
     * drawableToBitmap
     *
     * @param drawable
     * @return Bitmap
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            // A BitmapDrawable's bitmap is used as is, without rasterising.
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            int intrinsicWidth = Math.max(drawable.getIntrinsicWidth(), 1);
            int intrinsicHeight = Math.max(drawable.getIntrinsicHeight(), 1);
            // Non-bitmap drawables are rasterised at intrinsic size; a drawable reporting -1 or 0
            // for either side is rasterised at one pixel on that side.
            bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
            // Bounds must be set before drawing, or the drawable paints into an empty area.
            drawable.draw(canvas);
        }
        return bitmap;
    }

    /**
     * 设置圆角大小
     *
     * @param dip
     */
    public void setBorderRadius(int dip) {
        // The input is in dp; comparing in pixels skips the redraw when the value is unchanged.
        int borderRadius = dipToPixel(dip);
        if (this.borderRadius != borderRadius) {
            this.borderRadius = borderRadius;
            // The radius does not change the size, so a redraw is enough.
            invalidate();
        }
    }

    /**
     * 设置图片形状
     *
     * @param type
     */
    public void setShapeType(int type) {
        if (this.shapeType != type) {
            this.shapeType = type;
            if (this.shapeType != SHAPE_ROUND_RECT && this.shapeType != SHAPE_CIRCLE) {
                this.shapeType = SHAPE_CIRCLE;
            }
            if (this.shapeType == SHAPE_ROUND_RECT) {
                // Uses the current size, which is 0x0 before the first layout; onSizeChanged
                // rebuilds it then.
                roundRect = new RectF(0, 0, getWidth(), getHeight());
            }
            // A relayout is needed because circle mode squares the measured size and recomputes
            // the diameter.
            requestLayout();
        }
    }

    /**
     * Converts dp to pixels with this view's display density, truncating the fraction.
     */
    public int dipToPixel(int dpValue) {
        return (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getResources().getDisplayMetrics());
    }
}
