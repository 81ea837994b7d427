package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view showing the two-ball loading animation of BallProgressBarDrawable.
 */
public class BallProgressBar extends View {
    private final BallProgressBarDrawable drawable;

    public BallProgressBar(Context context) {
        this(context, null);
    }

    public BallProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        drawable = new BallProgressBarDrawable();
        drawable.setCallback(this);
    }

    public void setMaxRadius(float maxRadius) {
        drawable.setMaxRadius(maxRadius);
    }

    public void setMinRadius(float minRadius) {
        drawable.setMinRadius(minRadius);
    }

    public void setmDistance(int distance) {
        drawable.setmDistance(distance);
    }

    public void startBallAnimation() {
        drawable.startBallAnimation();
    }

    public void stopBallAnimation() {
        drawable.stopBallAnimation();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        drawable.setBounds(0, 0, w, h);
    }

    @Override
    protected void onDetachedFromWindow() {
        drawable.stopBallAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == drawable || super.verifyDrawable(who);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawable.draw(canvas);
    }
}
