/*
 * Draws the player's play-pause icon: in state 1 (STATE_PLAY) an outlined triangle, in state 2
 * (STATE_PAUSE) two vertical bars. Callers change the icon through setState, which redraws through
 * postInvalidate.
 */
package com.torbedor.ad.ui.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import app.util.SystemUtils;

/**
 * 播放器的开始暂停按钮
 *
 */
public class VideoPauseStartBtn extends View {
    public final static int STATE_PLAY = 1;
    public final static int STATE_PAUSE = 2;

    /**
     * Starts in STATE_PAUSE, so the bars show until setState is called.
     */
    private int state = STATE_PAUSE;

    /**
     * Icon coordinates in dp, converted once at construction; the triangle spans 17 to 33 dp and
     * points to x 33 at y 25.
     */
    private int playBottom = SystemUtils.dipToPx(getContext(), 33);
    private int pauseRightBar = SystemUtils.dipToPx(getContext(), 29);
    private int playTip = SystemUtils.dipToPx(getContext(), 25);
    private int pauseLeftBar = SystemUtils.dipToPx(getContext(), 19);
    private int playTop = SystemUtils.dipToPx(getContext(), 17);
    private int strokeWidth = SystemUtils.dipToPx(getContext(), 2);

    private Paint paint;
    private Path path;

    public VideoPauseStartBtn(Context context) {
        super(context);
        initPaint();
    }

    public VideoPauseStartBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public VideoPauseStartBtn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        path = new Path();

        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);

        paint.setColor(Color.WHITE);
    }

    /**
     * Passing -1 toggles between the two states; any other value is stored as given, and values
     * other than 1 and 2 draw nothing.
     */
    public void setState(int state) {
        if (state == -1) {
            if (this.state == STATE_PLAY) {
                this.state = STATE_PAUSE;
            } else {
                this.state = STATE_PLAY;
            }
        } else {
            this.state = state;
        }

        // postInvalidate lets this be called from a thread other than the UI thread.
        postInvalidate();
    }

    public int getState() {
        return state;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (state == STATE_PLAY) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);

            path.reset();
            // Triangle from (17,17) down to (17,33) and to the tip at (33,25), in dp.
            path.moveTo(playTop, playTop);
            path.lineTo(playTop, playBottom);
            path.lineTo(playBottom, playTip);
            path.close();
            canvas.drawPath(path, paint);
        }

        if (state == STATE_PAUSE) {

            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setStrokeWidth(strokeWidth);
            // Each bar is only 1 px wide as a rectangle; the 2 dp stroke with FILL_AND_STROKE
            // thickens it.
            canvas.drawRect(pauseLeftBar, playTop, pauseLeftBar + 1, playBottom, paint);
            canvas.drawRect(pauseRightBar, playTop, pauseRightBar + 1, playBottom, paint);
        }
    }
}
