package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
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
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its picture cut to a circle, with an optional ring around it.
 * Subclasses (the avatar frame) move the picture and ring rectangles and draw over them.
 */
public class CircleImageView extends ImageView {
    protected Bitmap mBitmap;
    protected final RectF mRect = new RectF();
    protected final RectF mDrawableRect = new RectF();
    protected final RectF mBorderRect = new RectF();
    protected float mDrawableRadius;
    protected float mBorderRadius;
    protected float mBorderWidth;
    protected int mBorderColor = Color.WHITE;
    protected Paint mBitmapPaint;
    protected Paint mBorderPaint;
    private final Matrix shaderMatrix = new Matrix();

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        setBorderPaint();
    }

    protected void setBorderPaint() {
        mBorderPaint.setColor(mBorderColor);
        mBorderPaint.setStrokeWidth(mBorderWidth);
        invalidate();
    }

    protected boolean shouldDrawBorder() {
        return mBorderWidth > 0;
    }

    protected boolean isRecycled(Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled();
    }

    /** Takes the bitmap to show and works out where it and the ring go. */
    protected void setup(Bitmap bitmap) {
        mBitmap = bitmap;
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        generateBorderRect();
        generateImageRect();
        if (!isRecycled(mBitmap)) {
            BitmapShader shader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            float scale = Math.max(mRect.width() / mBitmap.getWidth(), mRect.height() / mBitmap.getHeight());
            shaderMatrix.setScale(scale, scale);
            shaderMatrix.postTranslate(mRect.left + (mRect.width() - mBitmap.getWidth() * scale) / 2f,
                    mRect.top + (mRect.height() - mBitmap.getHeight() * scale) / 2f);
            shader.setLocalMatrix(shaderMatrix);
            mBitmapPaint.setShader(shader);
        }
        invalidate();
    }

    /** Where the picture is drawn; the whole view less the ring by default. */
    protected void generateImageRect() {
        mRect.set(mBorderWidth, mBorderWidth, getWidth() - mBorderWidth, getHeight() - mBorderWidth);
        mDrawableRect.set(mRect);
        mDrawableRadius = Math.min(mDrawableRect.width(), mDrawableRect.height()) / 2f;
    }

    /** Where the ring is drawn. */
    protected void generateBorderRect() {
        float half = mBorderWidth / 2f;
        mBorderRect.set(half, half, getWidth() - half, getHeight() - half);
        mBorderRadius = Math.min(mBorderRect.width(), mBorderRect.height()) / 2f;
    }

    /** Draws the round picture; false when there is none to draw. */
    protected boolean drawImage(Canvas canvas) {
        if (isRecycled(mBitmap)) {
            return false;
        }
        canvas.drawCircle(mRect.centerX(), mRect.centerY(), Math.min(mRect.width(), mRect.height()) / 2f, mBitmapPaint);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!drawImage(canvas)) {
            super.onDraw(canvas);
        }
        if (shouldDrawBorder()) {
            canvas.drawCircle(mBorderRect.centerX(), mBorderRect.centerY(), mBorderRadius, mBorderPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setup(mBitmap);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        setup(bm);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (mBitmapPaint != null) {
            setup(drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null);
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        Drawable drawable = getDrawable();
        setup(drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null);
    }
}
