/*
 * ImageView that spins its image in full turns about its centre. startSpin runs an endless 400 ms
 * linear loop that writes the turn fraction and redraws. stopSpin only raises a request, and
 * onDraw ends the animation on a frame where the image is upright.
 */
package com.torbedor.iReader.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;

public class RotateRefreshImageView extends ImageView {
    private SpinAnimation spinAnimation;
    
    /**
     * Fraction of a full turn, from 0 to 1; 100 ms into a cycle it is 0.25, drawn as 90°.
     */
    private float rotation;
    
    /**
     * Set by stopSpin and cleared by startSpin; true means a stop has been requested.
     */
    private boolean spinning = false;
    
    public RotateRefreshImageView(Context context) {
        super(context);
        initAnimation();
    }
    
    public RotateRefreshImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimation();
    }

    private void initAnimation() {
        spinAnimation = new SpinAnimation();
        spinAnimation.setDuration(400);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.rotate(rotation * 360, getWidth() / 2, getHeight() / 2);
        super.onDraw(canvas);
        // The spin stops only on a frame whose fraction is exactly 0 or 1, so the image ends
        // upright; until such a frame is drawn it keeps turning.
        if (spinning && (rotation == 0 || rotation == 1)) {
            clearAnimation();
        }
    }
    
    public void startSpin() {
        // Clears any pending stop request before starting, so an earlier stop does not end the new
        // spin.
        spinning = false;
        startAnimation(spinAnimation);
    }
    
    public void stopSpin() {
        spinning = true;
    }
    
    private class SpinAnimation extends Animation {
        
        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            setRepeatMode(RESTART);
            setRepeatCount(INFINITE);
            setInterpolator(new LinearInterpolator());
        }
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            rotation = interpolatedTime;
            invalidate();
        }
    }
}
