/*
 * Draws a fixed-size loading icon, 12×UNIT square, all in one color. The icon is a ring plus a
 * book-like outline with a small box and two short lines inside it. In progress mode the ring
 * sweeps in proportion to progress. From progress 0.5 upward, the outline segments appear in
 * stages, each over a narrow progress window, until the last line is complete at 0.84. Everything
 * is drawn dim until progress is exactly 1, when it switches to full opacity. When indeterminate
 * is true, the whole icon is drawn complete and fully opaque. All geometry is computed once in
 * initPaints from UNIT, with UNIT being 5dp.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

public class RecommendLoadingView extends ImageView {
    /**
     * These static sizes are computed once, from the application context, when the class loads.
     */
    private static final float STROKE_WIDTH = Util.dipToPixel3(APP.getAppContext(), 1.0f);
    private static final float THIN_STROKE_WIDTH = Util.dipToPixel3(APP.getAppContext(), 0.5f);
    private static final int UNIT = Util.dipToPixel2(APP.getAppContext(), 5);

    /**
     * Dim alpha is used for the ring and outline while progress is below 1.
     */
    private static final int ALPHA_DIM = 0xa0;
    private static final int ALPHA_FULL = 0xff;

    private Paint ringPaint;
    private Paint bodyPaint;
    private Paint thinPaint;

    private int rightX;
    private int bottomY;
    private float arcWidth;
    private float arcHeight;
    private int checkLeft;
    private int checkTop;
    private int checkWidth;
    private int checkHeight;
    private RectF arcRect;

    private RectF ringRect;

    private int width;
    private int height;

    /**
     * Expected range is 0 to 1. The ring sweep is progress × -360 degrees, and outline stages
     * start above 0.5.
     */
    private float progress;

    private boolean indeterminate;

    public RecommendLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints(context);
    }

    public RecommendLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public RecommendLoadingView(Context context) {
        super(context);
        initPaints(context);
    }

    private void initPaints(Context context) {
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(APP.getResources().getColor(R.color.book_shelf_head_loading_color));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(STROKE_WIDTH);

        thinPaint = new Paint();
        thinPaint.setAntiAlias(true);
        thinPaint.setColor(APP.getResources().getColor(R.color.book_shelf_head_loading_color));
        thinPaint.setStyle(Paint.Style.STROKE);
        thinPaint.setStrokeWidth(THIN_STROKE_WIDTH);

        bodyPaint = new Paint();
        bodyPaint.setAntiAlias(true);
        bodyPaint.setColor(APP.getResources().getColor(R.color.book_shelf_head_loading_color));
        bodyPaint.setStyle(Paint.Style.STROKE);
        bodyPaint.setStrokeWidth(STROKE_WIDTH);

        // 各个部位坐标的初始化
        rightX = (int) (4.5 * UNIT); // 右边的竖线
        bottomY = (int) (5.5 * UNIT);

        // This uses integer arithmetic. With rightX 45: checkLeft = 90/5/2 = 9, checkWidth = 135/5
        // = 27, checkHeight = 9, checkTop = 9.
        checkLeft = 2 * rightX / 5 / 2 + 0 * rightX;
        checkWidth = 3 * rightX / 5;
        checkHeight = checkWidth / 3;
        checkTop = checkLeft;

        // onMeasure always reports this square size and ignores the parent's measure specs.
        width = 12 * UNIT;
        height = width;

        // The ring spans 1 to 10 units. After the onDraw translation of (0.5, 1) units, it sits
        // inside the 12-unit square.
        ringRect = new RectF(UNIT, UNIT, 10 * UNIT, 10 * UNIT);
        arcRect = new RectF();
        // This is a separate dp value, not derived from UNIT. It gives the diameter of the rounded
        // left corners. At a density of 2 it is 13px, so each corner radius is 6.5px.
        arcWidth = Util.dipToPixel3(getContext(), 6.5f);
        arcHeight = arcWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (indeterminate) {
            thinPaint.setAlpha(ALPHA_FULL); // 打勾和下面的图的透明度
            bodyPaint.setAlpha(ALPHA_FULL);

            canvas.save();
            canvas.translate((float) (0.5 * UNIT), UNIT);
            // Angle 90 is the bottom of the ring, and a negative sweep runs counterclockwise. -360
            // therefore draws the full circle.
            canvas.drawArc(ringRect, 90, -360, false, ringPaint); // 粗线圆环
            canvas.restore();

            canvas.save();
            // Every outline coordinate that follows is relative to this origin. With UNIT 10 the
            // origin is (37, 38.5) in view pixels.
            canvas.translate((float) (3.7 * UNIT), (float) (3.85 * UNIT));
            canvas.drawLine(arcWidth / 2, 0, rightX, 0, bodyPaint); // 上

            canvas.drawLine(rightX, 0, rightX, bottomY, bodyPaint); // 右
            canvas.drawLine(checkLeft + checkWidth, this.checkTop, checkLeft
                    + checkWidth, this.checkTop + checkHeight, thinPaint); // 右下的打勾角

            canvas.drawLine(rightX, bottomY, arcWidth / 2, bottomY, bodyPaint); // 下

            canvas.drawLine(checkLeft, this.checkTop + checkHeight, checkLeft, this.checkTop, thinPaint);
            canvas.drawLine(checkLeft, this.checkTop, checkLeft + checkWidth, this.checkTop, thinPaint);
            canvas.drawLine(checkLeft + checkWidth,
                    this.checkTop + checkHeight, checkLeft, this.checkTop
                            + checkHeight, thinPaint);

            arcRect.set(0, bottomY - arcHeight, arcWidth, bottomY); // 左下角

            canvas.drawArc(arcRect, 90, 90, false, bodyPaint);
            canvas.drawLine(0, bottomY - arcHeight / 2, 0, arcHeight / 2, bodyPaint); // 左

            arcRect.set(0, 0, arcWidth, arcHeight);

            canvas.drawArc(arcRect, 180, 90, false, bodyPaint); // 左上角

            canvas.drawLine(arcWidth / 10, 4.8f * UNIT, rightX, 4.8f * UNIT, thinPaint); // 上面的横线
            canvas.drawLine(arcWidth / 9, 5.1f * UNIT, rightX, 5.1f * UNIT, thinPaint); // 下面的横线
            canvas.restore();
        } else {
            canvas.save();
            canvas.translate((float) (0.5 * UNIT), UNIT);

            // This is an exact float comparison, so only a progress of exactly 1.0 draws at full
            // opacity.
            if (progress == 1) {
                ringPaint.setAlpha(ALPHA_FULL);
            } else {
                ringPaint.setAlpha(ALPHA_DIM);
            }

            // The ring grows counterclockwise from the bottom. For example, progress 0.25 sweeps
            // -90 degrees, a quarter circle.
            canvas.drawArc(ringRect, 90, progress * -360, false, ringPaint); // 粗线圆环
            canvas.restore();

            // Below half progress only the ring is drawn, and the outline is skipped entirely.
            if (progress < 0.5f) {
                return;
            }

            canvas.save();
            canvas.translate((float) (3.7 * UNIT), (float) (3.85 * UNIT));

            if (progress == 1) {
                thinPaint.setAlpha(ALPHA_FULL);
                bodyPaint.setAlpha(ALPHA_FULL);
            } else {
                thinPaint.setAlpha(ALPHA_DIM);
                bodyPaint.setAlpha(ALPHA_DIM);
            }

            if (progress > 0.5f) { // 上边的线
                if (progress >= 0.55) {
                    canvas.drawLine(arcWidth / 2, 0, rightX, 0, bodyPaint);
                } else {
                    // The top edge grows over 0.5 to 0.55. With UNIT 10 and arcWidth 13, progress
                    // 0.525 gives px = 6.5 + 45×10×0.025 = 17.75, truncated to 17.
                    int px = (int) (arcWidth / 2 + (rightX * 10 * (progress - 0.5f)));
                    canvas.drawLine(arcWidth / 2, 0, px, 0, bodyPaint);
                }
            }

            if (progress > 0.55f) { // 右边竖线 + 打勾框的上边和右边
                if (progress >= 0.6) {
                    canvas.drawLine(rightX, 0, rightX, bottomY, bodyPaint);
                } else {
                    // The right edge grows downward over 0.55 to 0.6. Progress 0.575 gives py =
                    // 55×10×0.025 = 13.75, truncated to 13.
                    int py = (int) (bottomY * 10 * (progress - 0.55));
                    canvas.drawLine(rightX, 0, rightX, py, bodyPaint);
                }

                // The top of the box grows rightward over 0.55 to 0.58.
                if (progress >= 0.58) {
                    // 上面
                    canvas.drawLine(checkLeft, this.checkTop, checkLeft
                            + checkWidth, this.checkTop, thinPaint);
                } else {
                    float px = checkLeft;
                    px = px
                            + (checkWidth * 10 * (progress - 0.55f));
                    canvas.drawLine(checkLeft, this.checkTop, px, this.checkTop,
                            thinPaint);
                }

                if (progress >= 0.6) { // 右边的竖线
                    canvas.drawLine(checkLeft + checkWidth, this.checkTop,
                            checkLeft + checkWidth, this.checkTop + checkHeight,
                            thinPaint);
                } else {
                    // The right side of the box only starts at 0.58 and grows downward until 0.6.
                    if (progress >= 0.58) {
                        float py = this.checkTop;
                        py = (float) (py + checkHeight * 10 * (progress - 0.58));
                        canvas.drawLine(checkLeft + checkWidth, this.checkTop,
                                checkLeft + checkWidth, py, thinPaint);
                    }
                }
            }

            if (progress > 0.6f) { // 下面的线 + 打勾框的下边和左边
                if (progress >= 0.65) {
                    canvas.drawLine(rightX, bottomY, arcWidth / 2, bottomY, bodyPaint);
                    arcRect.set(0, bottomY - arcHeight, arcWidth, bottomY);
                    canvas.drawArc(arcRect, 90, 90, false, bodyPaint);
                } else {
                    // Over 0.60 to 0.64 the bottom edge grows leftward from rightX. Progress 0.62
                    // gives px = 45 - 38.5×0.02/0.04 = 25.75, truncated to 25.
                    if (progress < 0.64) {
                        int px = (int) (rightX
                                - ((rightX - arcWidth / 2) * (progress - 0.60) / 0.04));
                        canvas.drawLine(rightX, bottomY, px, bottomY, bodyPaint);
                    } else if (progress >= 0.64f) {
                        canvas.drawLine(rightX, bottomY, arcWidth / 2, bottomY, bodyPaint);
                        arcRect.set(0, bottomY - arcHeight, arcWidth, bottomY);
                        // The lower-left corner sweeps from 90 degrees over 0.64 to 0.65. Progress
                        // 0.645 gives 90×100×0.005 = 45 degrees.
                        canvas.drawArc(arcRect, 90, (float) (90 * 100 * (progress - 0.64)), false,
                                bodyPaint);
                    }
                }

                // The bottom of the box grows leftward from its right end over 0.60 to 0.63.
                if (progress >= 0.63) { // 打勾框的下边
                    canvas.drawLine(checkLeft + checkWidth, this.checkTop + checkHeight,
                            checkLeft, this.checkTop + checkHeight, thinPaint);
                } else {
                    float px = checkLeft + checkWidth;
                    px = (float) (px - (checkWidth
                            * 10 * (progress - 0.60)));
                    canvas.drawLine(checkLeft + checkWidth, this.checkTop
                            + checkHeight, px, this.checkTop + checkHeight,
                            thinPaint);
                }

                if (progress >= 0.65) { // 打勾框的左边
                    canvas.drawLine(checkLeft, this.checkTop + checkHeight, checkLeft, this.checkTop,
                            thinPaint);
                } else {
                    // The left side of the box grows upward over 0.63 to 0.65. Before 0.63 it is
                    // not drawn.
                    if (progress >= 0.63) {
                        float py = this.checkTop + checkHeight;
                        py = (float) (py
                                - (checkHeight
                                * 10 * (progress - 0.63)));
                        canvas.drawLine(checkLeft, this.checkTop + checkHeight,
                                checkLeft, py, thinPaint);
                    }
                }
            }

            if (progress > 0.65f) { // 左边竖线 + 左上角
                if (progress >= 0.7f) {
                    canvas.drawLine(0, bottomY - arcHeight / 2, 0, arcHeight / 2, bodyPaint);
                    arcRect.set(0, 0, arcWidth, arcHeight);
                    canvas.drawArc(arcRect, 180, 90, false, bodyPaint); // 左上角
                } else {
                    if (progress < 0.69f) {
                        float py = bottomY - arcHeight / 2;
                        // The left edge grows upward from just above the lower corner. Its growth
                        // factor is measured from 0.61, so at 0.66 it already shows half of its
                        // length.
                        py -= (bottomY - arcHeight / 2 - arcHeight / 2) * 10f * (progress - 0.61);
                        canvas.drawLine(0, bottomY - arcHeight / 2, 0, py, bodyPaint);
                    }
                    // The top-left corner sweeps from 180 degrees over 0.69 to 0.7, and the left
                    // edge is drawn whole alongside it.
                    if (progress > 0.69f) { // 左边的竖线
                        canvas.drawLine(0, bottomY - arcHeight / 2, 0, arcHeight / 2, bodyPaint);
                        arcRect.set(0, 0, arcWidth, arcHeight);
                        canvas.drawArc(arcRect, 180, (float) (90 * 100 * (progress - 0.69)), false,
                                bodyPaint); // 左上角
                    }
                }
            }

            if (progress > 0.7f) { // 上面的横线
                if (progress >= 0.75) {
                    canvas.drawLine(arcWidth / 10, 4.8f * UNIT, rightX, 4.8f * UNIT, thinPaint);
                } else {
                    float bx = arcWidth / 10;
                    // The upper inner line grows at double rate over 0.7 to 0.75. With bx 1.3,
                    // progress 0.725 gives px = 1.3 + 43.7×20×0.025 = 23.15, truncated to 23.
                    int px = (int) (bx
                            + ((rightX - bx) * 2 * 10f * (progress - 0.7)));
                    canvas.drawLine(arcWidth / 10, 4.8f * UNIT, px, 4.8f * UNIT, thinPaint);
                }
            }

            // The lower inner line is the last stage. It grows over 0.79 to 0.84, and above 0.84
            // the icon is complete.
            if (progress > 0.79f) { // 下面的横线
                if (progress >= 0.84f) {
                    canvas.drawLine(arcWidth / 9, 5.1f * UNIT, rightX, 5.1f * UNIT, thinPaint);
                } else {
                    float bx = arcWidth / 10;
                    int px = (int) (bx
                            + ((rightX - bx) * 2 * 10f * (progress - 0.79)));
                    canvas.drawLine(arcWidth / 9, 5.1f * UNIT, px, 5.1f * UNIT, thinPaint);
                }
            }
            canvas.restore();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(width, height);
    }

    /**
     * Only stores the value. The view must be invalidated for the new progress to be drawn.
     */
    public void setProgress(float progress) {
        this.progress = progress;
    }
}
