/*
 * Draws the book-opening and book-closing animation: a cover bitmap starts at a source rectangle
 * and is scaled and shifted to fill the view while a Camera turns it about its vertical axis, all
 * driven by progress from 0 to 1. startAnim or endAnim stores the cover, source size and origin,
 * then posts a task to the view's queue. prepare derives the start and end scales and marks the
 * view ready, and onDraw reads progress each frame. runOpenAnimation's ValueAnimator runs from 0
 * to 1 and hands each update to an AnimUpdateListener that holds this view.
 */
package com.torbedor.iReader.ui.extension.view;

import app.book.BookDrawStyle;
import app.book.TocEntry;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.bookshelf.ui.BookCoverDrawable;
import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.LOG;

public class OpenBookView extends View {
    /**
     * Length of the open animation in milliseconds, passed to the ValueAnimator.
     */
    public static final int DURATION = 800;

    private Context context;
    Bitmap bitmap;
    String coverKey;
    private Paint paint;
    private Paint backgroundPaint;
    private Camera camera;
    private Matrix matrix;
    private float originX;
    private float originY;
    private float startScaleX;
    private float startScaleY;
    private float endScaleX;
    private float endScaleY;
    private float pivotY;
    private float sourceWidth;
    private float sourceHeight;
    private Rect bitmapRect;
    /**
     * 开书动画 0 - 1
     */
    float progress = 0;
    /**
     * Set true by startAnim and false by both endAnim overloads; startAnim begins at progress 0
     * and endAnim at progress 1.
     */
    boolean opening = true;
    /**
     * onDraw draws nothing until prepare has run with a non-null bitmap.
     */
    boolean ready = false;
    /**
     * Copy of the point given to setFirstPoint; both endAnim overloads use it as the translation
     * origin.
     */
    private Point firstPoint = new Point();

    public OpenBookView(Context context) {
        super(context);
        init(context);
    }

    public OpenBookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        camera = new Camera();
        paint = new Paint();
        matrix = new Matrix();
        backgroundPaint = new Paint();
    }

    final void prepare() {
        if (bitmap != null) {
            // Start scale maps the bitmap onto the source size, so at progress 0 it is drawn at
            // that size: a 180x240 bitmap from a 90x120 source gives 0.5 on both axes.
            startScaleX = sourceWidth / bitmap.getWidth();
            startScaleY = sourceHeight / bitmap.getHeight();
            // Vertical centre used as the pivot of the camera rotation in onDraw.
            pivotY = sourceHeight / 2;
            bitmapRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            ready = true;
            computeScale();
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * 按视图短边和长边计算动画结束时的缩放比例
     */
    private void computeScale() {
        // End scale stretches the bitmap width to the view's shorter side and its height to the
        // longer side: a 1080x1920 view and a 180x240 bitmap give 6 and 8. Before layout both
        // sides are 0, so both scales come out 0, which onDraw checks.
        if (null != bitmap) {
            int shortSide = getWidth() > getHeight() ? getHeight() : getWidth();
            int longSide = getWidth() > getHeight() ? getWidth() : getHeight();

            endScaleX = (float) shortSide / bitmap.getWidth();
            endScaleY = (float) longSide / bitmap.getHeight();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (ready && null != bitmap) {
            // A zero end scale means computeScale ran before the view had a size, so it is redone
            // here once width and height are known.
            if (endScaleX == 0 || endScaleY == 0) {
                computeScale();
            }

            // The restore below undoes the translation and scale, so each frame starts from an
            // untransformed canvas. The shift runs linearly from the origin to 0, so originX 300
            // at progress 0.5 gives 150, and both scales interpolate from start to end the same
            // way.
            canvas.save();
            // 先移动比例变换中心点
            canvas.translate(originX - originX * progress, originY - originY * progress);
            // 比例变换
            canvas.scale(
                    startScaleX + (endScaleX - startScaleX) * progress,
                    startScaleY + (endScaleY - startScaleY) * progress
            );

            // Camera.rotateY accumulates, so saving here and restoring after the draw keeps each
            // frame's rotation at -180 * progress instead of adding it to the previous frame's.
            camera.save();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                camera.setLocation(0, 0, -15); //设置当前摄像头的高度
            }
            camera.rotateY(-180 * progress); // 以Y轴旋转

            camera.getMatrix(matrix);
            // The matrix moves the bitmap up by pivotY before the camera rotation and back down
            // after it, so the turn happens about the line y = pivotY. At progress 0.5 the cover
            // is edge-on, and at 1 it is flipped.
            matrix.preTranslate(0, -pivotY);
            matrix.postTranslate(0, pivotY);

            // The background rectangle is drawn in the same scaled space but without the camera
            // matrix, so it stays flat behind the turning cover.
            canvas.drawRect(bitmapRect, backgroundPaint);
            canvas.drawBitmap(bitmap, matrix, paint);

            camera.restore();
            canvas.restore();

            // Throwables from View.onDraw are logged here, not thrown to the caller.
            try {
                super.onDraw(canvas);
            } catch (Throwable e) {
                LOG.e(e);
            }
        }
    }

    void runOpenAnimation(final Animator.AnimatorListener listener) {
        // The background is a fixed colour when the general config's night flag is set, and the
        // current read theme's day background otherwise.
        backgroundPaint.setColor(ConfigMgr.getInstance().getGeneralConfig().mEnableNight ?
                0xFF06344D :
                ConfigMgr.getInstance().getReadConfig().mRead_Theme.dayBgColor);
        // The caller's listener receives the animator's start and end events.
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(DURATION);
        animator.addListener(listener);
        animator.addUpdateListener(new AnimUpdateListener(this));
        animator.start();
    }

    /**
     * 开书动画
     *
     * @param listener
     * @param src_x     开书起始位置
     * @param src_y     开书起始位置
     * @param src_image 开书背景图
     */
    public void startAnim(Animator.AnimatorListener listener,
                          Bitmap src_image, float src_width, float src_height, float src_x, float src_y, String coverKey) {
        this.coverKey = coverKey;
        this.bitmap = src_image;
        this.sourceWidth = src_width;
        this.sourceHeight = src_height;
        this.originX = src_x;
        this.originY = src_y;
        // Resetting progress and opening lets a view reused after a close animation start again
        // from the closed state.
        progress = 0;
        opening = true;
        // Posting defers the StartAnimTask to this view's message queue, after the current layout
        // and draw pass.
        post(new StartAnimTask(this, listener));
    }

    public void endAnim(Animator.AnimatorListener listener, Bitmap src_image, float src_width, float src_height, String coverKey) {
        // Bitmap and size change only for a non-empty cover key that differs from the one stored
        // by startAnim. A null bitmap keeps the old one but the new size is still taken.
        if (!TextUtils.isEmpty(coverKey) && !coverKey.equals(this.coverKey)) {
            if (src_image != null) {
                bitmap = src_image;
            }
            this.sourceWidth = src_width;
            this.sourceHeight = src_height;
        }

        // The close animation starts at progress 1 with the origin taken from firstPoint, which
        // stays at 0,0 unless setFirstPoint was called.
        originX = firstPoint.x;
        originY = firstPoint.y;
        progress = 1;
        opening = false;

        post(new EndAnimTask(this, listener));
    }

    public void endAnim(Animator.AnimatorListener listener, TocEntry bookItem) {
        // For a different book the cover is looked up by title at the shelf cover size. If the
        // loader's bitmap is empty, one is rendered from a BookCoverDrawable built from the
        // entry's label, path and end index, and from whether its level is 0.
        if (null != bookItem && !TextUtils.isEmpty(bookItem.title) && !bookItem.title.equals(coverKey)) {
            bitmap = VolleyLoader.getInstance().get(bookItem.title,
                    BookImageView.coverWidth, BookImageView.coverHeight);

            if (BitmapUtil.isEmpty(bitmap)) {
                BookCoverDrawable drawable = new BookCoverDrawable(APP.getAppContext(), bookItem.label, bookItem.path,
                        null,
                        new BookDrawStyle(0),
                        false, false, (byte) 3, bookItem.endIndex, (bookItem.level == 0));
                drawable.setSmall(false);
                bitmap = drawable.renderToBitmap();
            }

            // Source size becomes the shelf cover size whatever the bitmap's own size is.
            this.sourceWidth = BookImageView.coverWidth;
            this.sourceHeight = BookImageView.coverHeight;
        }

        progress = 1;
        originX = firstPoint.x;
        originY = firstPoint.y;
        opening = false;

        post(new EndBookAnimTask(this, listener));

    }

    public void clearCache() {
        // The task runs on the application's handler, not on this view's queue.
        IreaderApplication.getInstance().getHandler().post(new ClearCacheTask(this));
    }

    public void setFirstPoint(Point point) {
        // Coordinates are copied into the view's own Point, so later changes to the caller's
        // object have no effect; a null point is ignored.
        if (null != point) {
            firstPoint.x = point.x;
            firstPoint.y = point.y;
        }
    }

    public boolean isFirstPointSetted() {
        // A point at 0,0 reads as not set, because that is firstPoint's initial value.
        return firstPoint.x != 0 || firstPoint.y != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch is consumed, so none reaches the views behind this one.
        return true;
    }
}
