/*
 * Draws the scan overlay: a mask around the camera framing rect, eight bars forming its four
 * corners, and a laser line that moves down the rect on each draw. The rect is fetched from
 * CameraManager on the first draw and kept, and nothing is drawn until it exists.
 * setFrameAndLaser, called every 30 ms by the refresh task, sets what to show and invalidates;
 * each resulting draw advances the laser.
 */
package com.torbedor.iReader.thirdplatform.barcode.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import qrcode.CameraManager;

public final class ViewfinderView extends View {

    private static final int[] gradientColors = { 0x00, 0x80, 0xFF, 0x80 };
    
    private Paint paint;
    private Rect frame;
    /**
     * Static, so each new instance overwrites it for all of them.
     */
    private static float density;// 屏幕密度

    private int scanStart;

    /**
     * 20 dp in pixels, e.g. 40 px at density 2; each corner bar is this long and 6 px thick.
     */
    private int cornerLength;

    private static final int cornerThickness = 6;// 四个角上线条的粗细

    public static final long refreshDelay = 30;

    private final int maskColor;
    private final int cornerColor;

    private boolean showFrame = true;
    private boolean showLaser = true;
    public boolean scanEnabled;
    /**
     * Offset of the laser below frame.top, running from 1 up to just short of the rect's height
     * before wrapping back to 1.
     */
    private int laserPosition = 1;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources resources = getResources();

        paint = new Paint();

        density = resources.getDisplayMetrics().density;

        scanStart = 0;

        cornerLength = (int) (20 * density);

        maskColor = resources.getColor(R.color.barcode_viewfinder_mask_color);
        cornerColor = resources.getColor(R.color.barcode_corner_color);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // With showFrame false nothing at all is drawn, including the mask.
        if (!showFrame) {
            return;
        }

        // The rect is cached after the first non-null result, so later changes in CameraManager do
        // not reach this view.
        if (frame == null) {
            frame = CameraManager.get().getFramingRect();
            if (frame == null) {
                return;
            }
        }

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // 阴影区域背景
        paint.setColor(maskColor);
        // The four mask rects cover the areas above, left of, right of and below the frame; the
        // side ones span only the frame's height so they do not overlap the top and bottom ones.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        // 绘制框的线条
        paint.setColor(cornerColor);
        // Each corner is a horizontal bar and a vertical bar drawn from the same corner point.
        canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + cornerThickness, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + cornerThickness, frame.top + cornerLength, paint);
        canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + cornerThickness, paint);
        canvas.drawRect(frame.right - cornerThickness, frame.top, frame.right, frame.top + cornerLength, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerThickness, frame.left + cornerLength, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + cornerThickness, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerLength, frame.bottom - cornerThickness, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerThickness, frame.bottom - cornerLength, frame.right, frame.bottom, paint);

        // 扫描条
        if (showLaser) {
            // The laser is 4 px tall, inset by half a corner length on each side, and steps 5 dp
            // per draw. At density 2 in a 400 px rect it moves 10 px at a time; after drawing at
            // 391 it becomes 401, which is at least 399, so it wraps to 1.
            canvas.drawRect(frame.left + cornerLength / 2, frame.top + laserPosition - 2, frame.right - cornerLength / 2, frame.top + laserPosition + 2, paint);
            int maxHeight = frame.bottom - frame.top;
            laserPosition += (int) (5 * density);
            if (laserPosition >= maxHeight - 1) {
                laserPosition = 1;
            }
        }
    }

    public void setFrameAndLaser(boolean isFrame, boolean isDrawLaser) {
        showFrame = isFrame;
        showLaser = isDrawLaser;
        // invalidate schedules onDraw, so each call from the refresh task also advances the laser
        // while it is shown.
        invalidate();
    }
}
