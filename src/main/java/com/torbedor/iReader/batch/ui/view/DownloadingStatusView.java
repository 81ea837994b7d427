package com.torbedor.iReader.batch.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.plugin.PluginRely;

/**
 * Tail icon of a downloading row. State 1 (running) draws the pause icon with an arrow falling
 * into it; 2 (paused) the resume icon, 3 the wait icon, 4 the error icon; any other state draws
 * nothing.
 */
public class DownloadingStatusView extends View {

    Bitmap statusBitmap;
    Bitmap arrowBitmap;
    int arrowY;
    private Bitmap backgroundBitmap;
    private int state;
    private ValueAnimator animator;

    public DownloadingStatusView(Context context) {
        this(context, null);
    }

    public DownloadingStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        arrowBitmap = VolleyLoader.getInstance().get(PluginRely.getAppContext(), R.drawable.upload_run_arrow);
        backgroundBitmap = VolleyLoader.getInstance().get(PluginRely.getAppContext(), R.drawable.upload_run_bg);
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(1200);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new DownloadingAnimationListener(this));
    }

    public void setState(int state) {
        this.state = state;
        int resId = 0;
        switch (state) {
            case 1:
                resId = R.drawable.icon_pause;
                break;
            case 2:
                resId = R.drawable.download_resume_icon;
                break;
            case 3:
                resId = R.drawable.icon_wait;
                break;
            case 4:
                resId = R.drawable.upload_error;
                break;
        }
        statusBitmap = resId == 0 ? null : VolleyLoader.getInstance().get(PluginRely.getAppContext(), resId);
        if (state != 1) {
            animator.cancel();
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        animator.cancel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (statusBitmap == null) {
            return;
        }
        int left = getWidth() / 2 - statusBitmap.getWidth() / 2;
        int top = getHeight() / 2 - statusBitmap.getHeight() / 2;
        if (state == 1 && arrowBitmap != null) {
            if (!animator.isRunning()) {
                animator.start();
            }
            canvas.save();
            canvas.clipRect(0, 0, getWidth(), getHeight() / 2 + statusBitmap.getHeight() / 2);
            canvas.drawBitmap(arrowBitmap, getWidth() / 2 - arrowBitmap.getWidth() / 2, arrowY, null);
            canvas.restore();
            if (backgroundBitmap != null) {
                canvas.drawBitmap(backgroundBitmap, getWidth() / 2 - backgroundBitmap.getWidth() / 2,
                        getHeight() / 2 + statusBitmap.getHeight() / 2 - backgroundBitmap.getHeight(), null);
            }
        }
        canvas.drawBitmap(statusBitmap, left, top, null);
    }
}
