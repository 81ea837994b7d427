/*
 * Paints a tiled decorative border, an optional cover image and an optional corner flower over the
 * layout's area. Every constructor runs initDrawables, which decodes the border and flower bitmaps
 * once and wraps them in drawables. onLayout then fixes the strip rectangles, the right and bottom
 * offsets and the flower bounds, and reports the height to a listener. drawBorders, reached from
 * onDraw, uses only those layout-time values, so it needs a layout pass first. The image is drawn
 * only after setShowImage(true) has created the ImageView.
 */
package com.torbedor.iReader.Platform.Share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.View.box.NightShadowLinearLayout;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.tools.Util;

public class ShareLayout extends NightShadowLinearLayout {
    /**
     * The vertical drawable repeats along Y and the horizontal one along X, so each strip tiles
     * its bitmap along its length instead of stretching it.
     */
    private BitmapDrawable verticalBorderDrawable, horizontalBorderDrawable;//正面显示的 边框
    /**
     * Built over the same two bitmaps as the drawables above, with the same tiling and bounds.
     */
    private BitmapDrawable verticalBorderDrawableCopy, horizontalBorderDrawableCopy;//反面显示的水平边框
    private BitmapDrawable flowerDrawable;

    private OnSizeChangedListener sizeListener;

    /**
     * Computed in initDrawables and used only for the flower's size on displays at most 1080
     * pixels wide.
     */
    private int itemWidth;//各风格覆盖图item宽
    /**
     * The border is on by default; image and flower stay off until their setters turn them on.
     */
    private boolean showBorder = true, showImage, showFlower;
    /**
     * Taken from the decoded bitmaps: the vertical bitmap's width and the horizontal bitmap's
     * height.
     */
    private int verticalBorderWidth,//正面和反面显示的竖直边框宽度
            horizontalBorderHeight;// 正面和反面显示的水平边框高度
    /**
     * View-local rectangles: the left strip at full height, and the top strip running between the
     * left and right strips.
     */
    private Rect verticalBorderRect, horizontalBorderRect;
    /**
     * Relative to this view's own origin, because they come from r - l and b - t; drawBorders
     * translates by them to place the right and bottom strips.
     */
    private int rightBorderX, bottomBorderY;
    /**
     * Null until createImageView runs. It is never added as a child, so this class lays it out and
     * draws it itself.
     */
    ImageView imageView;

    public ShareLayout(Context context) {
        super(context);
        initDrawables();
    }

    public ShareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawables();
    }

    public ShareLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDrawables();
    }

    /**
     * itemWidth is 0.33 of the display width less dipToPixel(30). For example, if the display is
     * 1080 pixels wide and dipToPixel(30) returns 90, itemWidth = (1080 - 90) * 0.33 = 326.7,
     * truncated to 326.
     */
    private void initDrawables() {
        // 计算itemWith = 屏幕宽度 - 加阴影的一部分空间（15dp） = (line 是比例)121 / 367 = 0.33;
        itemWidth = (int) ((DeviceInfor.DisplayWidth() - Util.dipToPixel(getContext(), 30)) * 0.33f);

        // Each bitmap is decoded once; the normal drawable and its copy wrap the same Bitmap.
        Bitmap verBorderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_style0_border_icon);
        Bitmap horBorderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_style0_border_icon_horiz);
        verticalBorderWidth = verBorderBitmap.getWidth();
        horizontalBorderHeight = horBorderBitmap.getHeight();
        verticalBorderRect = new Rect();
        horizontalBorderRect = new Rect();

        verticalBorderDrawable = new BitmapDrawable(getResources(), verBorderBitmap);
        horizontalBorderDrawable = new BitmapDrawable(getResources(), horBorderBitmap);
        verticalBorderDrawableCopy = new BitmapDrawable(getResources(), verBorderBitmap);
        horizontalBorderDrawableCopy = new BitmapDrawable(getResources(), horBorderBitmap);
        verticalBorderDrawable.setTileModeY(Shader.TileMode.REPEAT);
        verticalBorderDrawableCopy.setTileModeY(Shader.TileMode.REPEAT);
        horizontalBorderDrawable.setTileModeX(Shader.TileMode.REPEAT);
        horizontalBorderDrawableCopy.setTileModeX(Shader.TileMode.REPEAT);
        flowerDrawable = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.share_icon_bg_flower));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (imageView != null) imageView.layout(l, t, r, b);

        //屏幕宽度小于1080时让他宽一点
        if (DeviceInfor.DisplayWidth() <= 1080) {
            // The flower is right-aligned at the top with an aspect of about 1.98:1. With
            // itemWidth 326 and dipToPixel(30) of 90, left = r - 326 - 45 = r - 371 and height =
            // 326 / 1.98 = 164.6, truncated to 164.
            flowerDrawable.setBounds(r - itemWidth - Util.dipToPixel(getContext(), 30) / 2, t, r, (int) (itemWidth / 1.98f) + t);
        } else {
            // On wider displays the size is fixed from dipToPixel(53): that value is the height
            // and 1.98 times it is the width.
            flowerDrawable.setBounds((int) (r - Util.dipToPixel(getContext(), 53) * 1.98f), t, r, Util.dipToPixel(getContext(), 53) + t);
        }

        // Uses the measured size rather than r and b, so the rectangles stay in view-local
        // coordinates whatever the parent offset.
        verticalBorderRect.set(0, 0, verticalBorderWidth, getMeasuredHeight());
        horizontalBorderRect.set(verticalBorderWidth, 0, getMeasuredWidth() - verticalBorderWidth, horizontalBorderHeight);
        verticalBorderDrawable.setBounds(verticalBorderRect);
        verticalBorderDrawableCopy.setBounds(verticalBorderRect);
        horizontalBorderDrawable.setBounds(horizontalBorderRect);
        horizontalBorderDrawableCopy.setBounds(horizontalBorderRect);
        rightBorderX = r - l - verticalBorderWidth;
        bottomBorderY = b - t - verticalBorderWidth;
        // Fires on every layout pass, whether or not the size changed, with the height in pixels.
        if (sizeListener != null)
            sizeListener.onSizeChanged(b - t);
    }

    /**
     * When the framework calls onDraw, it runs before dispatchDraw, so any children paint over
     * these decorations.
     */
    @Override
    public void onDraw(Canvas canvas){
        drawBorders(canvas);
    }

    /**
     * Paints in a fixed order, image, then border, then flower, so each layer covers the previous
     * one.
     */
    public void drawBorders(Canvas canvas) {
        if (showImage && imageView != null)
            imageView.draw(canvas);
        if (showBorder) {
            // The outer save and translate(1, 1) shift all four strips by one pixel and are undone
            // by the final restore.
            canvas.save();
            canvas.translate(1, 1);
            canvas.save();
            // The clip limits the left strip to its own rectangle.
            canvas.clipRect(verticalBorderRect);
            verticalBorderDrawable.draw(canvas);
            canvas.restore();
            canvas.save();
            // Together with the outer shift, the net translation is (rightBorderX, 2), which moves
            // the left-strip bounds to the right edge.
            canvas.translate(rightBorderX - 1, 1);
            verticalBorderDrawable.draw(canvas);
            canvas.restore();
            canvas.save();
            // The top strip is clipped to the span between the two vertical strips.
            canvas.clipRect(horizontalBorderRect);
            horizontalBorderDrawable.draw(canvas);
            canvas.restore();
            canvas.save();
            // The net translation is (2, bottomBorderY + 1), which reuses the top-strip bounds as
            // the bottom strip.
            canvas.translate(1, bottomBorderY);
            horizontalBorderDrawable.draw(canvas);
            canvas.restore();
            canvas.restore();
        }
        if (showFlower)
            flowerDrawable.draw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        super.dispatchDraw(canvas);
    }

    @Override
    public void draw(Canvas canvas)
    {
        super.draw(canvas);
    }

    /**
     * 顺时针旋转 90 度
     */
    private Bitmap rotateBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * invalidate triggers a repaint so the change shows at once.
     */
    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        invalidate();
    }

    /**
     * Turning the image on creates the ImageView lazily. Turning it off only stops drawing it and
     * keeps the view for reuse.
     */
    public void setShowImage(boolean showImage) {
        this.showImage = showImage;
        if (this.showImage)
            createImageView();
    }

    /**
     * Hands this layout and the bitmap to a CoverImageRunnable posted through the application
     * instance instead of applying the image directly.
     */
    public void loadImage(Bitmap bitmap) {
        IreaderApplication.getInstance().post(new CoverImageRunnable(this, bitmap));
    }

    /**
     * Repeated calls do nothing. FIT_XY stretches the image to the bounds onLayout assigns.
     */
    final void createImageView() {
        if (imageView == null) {
            imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }

    public void setShowFlower(boolean showFlower) {
        this.showFlower = showFlower;
        invalidate();
    }

    /**
     * Only one listener is kept, and a new call replaces the old one.
     */
    public void setSizeListener(OnSizeChangedListener listener) {
        sizeListener = listener;
    }

    /**
     * Claims the image view's current drawable and the five border and flower drawables, so their
     * invalidation callbacks repaint this view.
     */
    @Override
    protected boolean verifyDrawable(Drawable dr) {
        if (imageView != null) {
            Drawable id = imageView.getDrawable();
            if (id != null && dr == id)
                return true;
        }
        return super.verifyDrawable(dr)
                || verticalBorderDrawable == dr || horizontalBorderDrawable == dr
                || verticalBorderDrawableCopy == dr || horizontalBorderDrawableCopy == dr
                || flowerDrawable == dr;
    }

    public interface OnSizeChangedListener {
        public void onSizeChanged(int height);
    }
}
