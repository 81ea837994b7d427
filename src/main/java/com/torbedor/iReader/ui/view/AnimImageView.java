/*
 * Draws a book cover that fades in over a placeholder, with four edge shadow bitmaps drawn in the
 * padding and an optional radial gradient over the image area. onMeasure takes the width from the
 * parent and derives the height from heightRatio. onSizeChanged then lays out the placeholder and
 * cover rectangles that onDraw uses. setCoverBitmap stores the bitmap and may start a
 * FadeAnimator, whose updates write the shared progress field and request redraws. onDraw fades
 * the placeholder out and the cover in by that progress, and touch events toggle a pressed flag
 * that adds a dark overlay.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.animation.BaseAnimator;

/**
 * Image view whose height follows its width; setHeightRatio and setPaddingEnabled should be called
 * before layout, since they only take effect on the next measure.
 */
public class AnimImageView extends View {
    /**
     * 水平方向的padding
     */
    public static final int horizontalPadding = Util.dipToPixel2(APP.getAppContext(), 4);
    /**
     * 顶部的padding
     */
    public static final int topPadding = Util.dipToPixel2(APP.getAppContext(), 4);
    /**
     * 底部的padding
     */
    public static final int bottomPadding = Util.dipToPixel2(APP.getAppContext(), 5);
    private Paint bitmapPaint;
    /**
     * Draws a faint fill behind the placeholder; its alpha shrinks as the cover fades in.
     */
    private Paint maskPaint;


    /**
     * Dark overlay drawn over the image area while the view is clickable and pressed.
     */
    private Paint pressedPaint;

    /**
     * 占位图片，封面图片完全显示后不再绘制
     */
    private Bitmap placeholderBitmap;

    /**
     * 封面图片
     */
    private Bitmap coverBitmap;

    /**
     * Fade position shared by onDraw and FadeAnimator: 0 shows only the placeholder, 1 only the
     * cover, and values in between blend the two.
     */
    private float progress;
    /**
     * 封面图片的渐现动画
     */
    private FadeAnimator animator;

    /**
     * 占位图的范围区域
     */
    private Rect coverRect;

    /**
     * 封面图的范围区域
     */
    private Rect bitmapRect;
    /**
     * Edge shadow images stretched into the four padding strips on every draw.
     */
    private Bitmap shaderLeft;
    private Bitmap shaderRight;
    private Bitmap shaderTop;
    private Bitmap shaderBottom;

    /**
     * Built once on the first draw from the size and padding at that moment, then reused.
     */
    private Rect leftRect;
    private Rect rightRect;
    private Rect topRect;
    private Rect bottomRect;

    private boolean gradientEnabled;
    private boolean paddingEnabled;

    /**
     * Image height divided by image width; the default 0.5 makes the image half as tall as it is
     * wide.
     */
    private float heightRatio = 0.5f;

    /**
     * 背景渐变的半径
     */
    private float gradientRadius;
    /**
     * 背景渐变的X坐标
     */
    private float gradientCenterX;
    /**
     * 背景渐变的y 坐标
     */
    private float gradientCenterY;
    private Paint gradientPaint;
    private int gradientStartColor;
    private int gradientEndColor;
    /**
     * Created on the first gradient draw and kept, so later draws reuse its first center and
     * radius.
     */
    private RadialGradient radialGradient;

    /**
     * All three constructors start with the gradient and padding off and the same paints and
     * bitmaps.
     */
    public AnimImageView(Context context) {
        super(context);
        gradientEnabled = false;
        paddingEnabled = false;
        initPaints();
    }

    public AnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gradientEnabled = false;
        paddingEnabled = false;
        initPaints();
    }

    public AnimImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gradientEnabled = false;
        paddingEnabled = false;
        initPaints();
    }

    /**
     * 设置图片控件的高度占比
     * @param heightRatio 图片控件的高度占比
     */
    public void setHeightRatio(float heightRatio) {
        this.heightRatio = heightRatio;
    }

    /**
     * 设置是否开启背景渐变
     * @param gradientEnabled 背景渐变
     */
    public void setGradientEnabled(boolean gradientEnabled) {
        this.gradientEnabled = gradientEnabled;
    }

    /**
     * 设置是否开启内边距
     * @param paddingEnabled 内边距
     */
    public void setPaddingEnabled(boolean paddingEnabled) {
        this.paddingEnabled = paddingEnabled;
        // The padding values are read by onMeasure and onSizeChanged, so a change shows up after
        // the next layout pass.
        if (paddingEnabled) {
            setPadding(horizontalPadding, topPadding, horizontalPadding, bottomPadding);
        } else {
            setPadding(0, 0, 0, 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int finalWidth = MeasureSpec.getSize(widthMeasureSpec);
        int imgWidth = finalWidth - getPaddingLeft() - getPaddingRight();

        // Example: width 400 with no padding and ratio 0.5 gives an image height of 200, and the
        // measured height is 200 plus the top and bottom padding.
        int imgHeight = (int) (imgWidth * heightRatio);
        int height = imgHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(finalWidth, height);
    }


    private void initPaints() {
        bitmapRect = new Rect();
        coverRect = new Rect();

        bitmapPaint = new Paint(7);
        bitmapPaint.setStyle(Paint.Style.FILL);
        maskPaint = new Paint(7);
        maskPaint.setColor(0x19222222);
        maskPaint.setStyle(Paint.Style.FILL);
        pressedPaint = new Paint();
        pressedPaint.setColor(0x28000000);
        // onSizeChanged reads this bitmap's size, so it must not be null when the view is first
        // sized.
        placeholderBitmap = VolleyLoader.getInstance().get(getContext(), R.drawable.digest_list_default);
        gradientPaint = new Paint();

        gradientStartColor = 0x00000000;
        gradientEndColor = 0x1e000000;

        shaderLeft = VolleyLoader.getInstance().get(getContext(), R.drawable.bookshelf_shader_left);
        shaderRight = VolleyLoader.getInstance().get(getContext(), R.drawable.bookshelf_shader_right);
        shaderTop = VolleyLoader.getInstance().get(getContext(), R.drawable.bookshelf_shader_top);
        shaderBottom = VolleyLoader.getInstance().get(getContext(), R.drawable.bookshelf_shader_bottom);
    }

    /**
     * 设置占位图片
     *
     * @param resource 占位图片的资源id
     */
    public void setPlaceholderResource(int resource) {
        // Only the bitmap changes here; coverRect keeps the old placeholder's size until the next
        // onSizeChanged.
        placeholderBitmap = VolleyLoader.getInstance().get(getContext(), resource);
    }

    /**
     * 设置图片封面
     *
     * @param coverBitmap 封面图片
     * @param animate     是否开启动画。true，会有渐现的动画效果。
     */
    public void setCoverBitmap(Bitmap coverBitmap, boolean animate) {
        this.coverBitmap = coverBitmap;

        // Stops any running fade and resets progress to 0 before a new fade starts.
        cancelAnimation();
        // Without animate no animator exists, so onDraw sets progress to 1 and shows a valid cover
        // at once.
        if (animate) {
            animator = new FadeAnimator();
            animator.setDuration(300L);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.start();
        }
        invalidate();
    }

    /**
     * 取消动画
     */
    public void cancelAnimation() {
        // Clears the animator so onDraw no longer waits on it; with a valid cover, the next draw
        // then jumps progress to 1.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        progress = 0;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int centerWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int centerHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        // Centers the placeholder in the content area when it is smaller than that area. Example:
        // content 200 wide with a 100-wide placeholder gives verticalOff 50 on each side. A larger
        // placeholder gives a negative offset, which is clamped to 0, so the placeholder is
        // stretched to fill the area.
        int verticalOff = (centerWidth - placeholderBitmap.getWidth()) / 2;
        int horizontalOff = (centerHeight - placeholderBitmap.getHeight()) / 2;

        int left = getPaddingLeft() + (verticalOff > 0 ? verticalOff : 0);
        int top = (horizontalOff > 0 ? horizontalOff : 0) + getPaddingTop();
        int right = getPaddingRight() + (verticalOff > 0 ? verticalOff : 0);
        int bottom = getPaddingBottom() + (horizontalOff > 0 ? horizontalOff : 0);
        coverRect.set(left, top, getWidth() - right, getHeight() - bottom);
        // The cover always fills the whole content area inside the padding.
        bitmapRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Hands this view to the live animator before anything is drawn.
        if (animator != null) {
            animator.invalidateView(this);
        }

        // 封面有效且没有正在进行的动画时，直接完全显示封面
        if (isCoverInvalid() || animator != null && !animator.isEnded()) {
        } else {
            // Reached when the cover is valid and no fade is in progress, whether the animator is
            // null or has ended.
            progress = 1;
        }

        if (leftRect == null) {
            leftRect = new Rect(0, getPaddingTop(), getPaddingLeft(), getHeight() - getPaddingBottom());
        }
        if (rightRect == null) {
            rightRect = new Rect(getWidth() - getPaddingRight(), getPaddingTop(), getWidth(), getHeight() - getPaddingBottom());
        }
        if (topRect == null) {
            topRect = new Rect(0, 0, getWidth(), getPaddingTop());
        }
        if (bottomRect == null) {
            bottomRect = new Rect(0, getHeight() - getPaddingBottom(), getWidth(), getHeight());
        }
        // A null source rectangle stretches each whole shadow bitmap into its padding strip.
        canvas.drawBitmap(shaderLeft, null, leftRect, null);
        canvas.drawBitmap(shaderRight, null, rightRect, null);
        canvas.drawBitmap(shaderTop, null, topRect, null);
        canvas.drawBitmap(shaderBottom, null, bottomRect, null);

        // 绘制占位图
        if (progress < 1) {
            // Example: progress 0 gives mask alpha 25, and progress 0.5 gives 12; the fraction is
            // truncated to an int.
            maskPaint.setAlpha((int) ((1 - progress) * 25.5f));
            canvas.drawRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom(), maskPaint);
            canvas.drawBitmap(placeholderBitmap, null, coverRect, null);
        }

        // 绘制封面图片
        if (progress > 0 && !isCoverInvalid()) {
            // Cover alpha rises with progress, e.g. 0.5 gives 127, while the placeholder is drawn
            // only while progress is below 1.
            bitmapPaint.setAlpha((int) (255 * progress));
            canvas.drawBitmap(coverBitmap, null, bitmapRect, bitmapPaint);
        }

        // Uses the pressed field set in setPressed, and only when the view is clickable.
        if (isClickable() && pressed) {
            canvas.drawRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom(), pressedPaint);
        }
        // Drawn last, so the gradient lies over the cover and the pressed overlay.
        if (gradientEnabled) {
            drawGradient(canvas);
        }
    }

    /**
     * 封面是否有效。true:无效 false:有效
     */
    public boolean isCoverInvalid() {
        // Returns true when the cover cannot be drawn: it is null or its bitmap is recycled.
        return coverBitmap == null || coverBitmap.isRecycled();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                break;
        }
        // Press state is set before the default handling, so the overlay appears on ACTION_DOWN
        // even before any click is handled.
        return super.onTouchEvent(event);
    }

    /**
     * Mirrors the state passed to setPressed so onDraw can read it.
     */
    private boolean pressed = false;

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        this.pressed = pressed;
        // Redraws so the pressed overlay appears or disappears at once.
        invalidate();
    }

    /**
     * Fade used by setCoverBitmap; it writes its progress into the enclosing view and requests
     * redraws.
     */
    private class FadeAnimator extends BaseAnimator {
        @Override
        public void markRunning() {
            super.markRunning();
        }

        @Override
        protected void onUpdate(float progress) {
            super.onUpdate(progress);
            // postInvalidate is used instead of invalidate so the redraw request also works when
            // the update arrives off the UI thread.
            AnimImageView.this.progress = progress;
            AnimImageView.this.postInvalidate();
        }

        @Override
        public void cancel() {
            super.cancel();
            // A cancelled fade goes back to showing the placeholder until onDraw decides
            // otherwise.
            AnimImageView.this.progress = 0;
        }
    }

    /**
     * Darkens the image area with a radial gradient that goes from transparent at its center to a
     * dark tint at its edge.
     */
    private void drawGradient(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        gradientCenterX = 0.3F * width;

        // Both center coordinates scale with the width, not the height.
        gradientCenterY = 0.275F * width;
        float sqrt1 = (float) width - gradientCenterX;
        float sqrt2 = (float) width - gradientCenterX;
        float sqrt3 = (float) height - gradientCenterY;
        float sqrt4 = (float) height - gradientCenterY;

        // The radius is the distance from the center to the bottom-right corner. Example: 100x50
        // gives a center of (30, 27.5), offsets of 70 and 22.5, and a radius of about 73.5.
        gradientRadius = (float) Math.sqrt(sqrt1 * sqrt2 + sqrt3 * sqrt4);
        // RadialGradient rejects a radius that is not positive, so a zero-size view skips the
        // gradient.
        if (gradientRadius > 0) {
            if (radialGradient == null) {
                radialGradient =
                        new RadialGradient(gradientCenterX, gradientCenterY, gradientRadius, gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP);
                gradientPaint.setShader(radialGradient);
            }
            canvas.drawRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom(), gradientPaint);
        }
    }
}
