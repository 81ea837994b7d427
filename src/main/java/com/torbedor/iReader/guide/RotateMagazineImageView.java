/*
 * ImageView that turns its image half a turn about its centre over 300 ms with linear timing.
 * rotateForward animates from 0° to 180° and rotateBackward from 180° back to 0°. The animation
 * only writes the rotation fraction and redraws, and onDraw rotates the canvas before drawing the
 * image.
 */
package com.torbedor.iReader.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;

public class RotateMagazineImageView extends ImageView {
    private MagazineAnimation rotateAnimation;
    
    /**
     * Fraction of a half turn, from 0 to 1; it keeps its last value after the animation, so the
     * view stays at its end angle.
     */
    private float rotation;
    
    /**
     * True while rotating from 0° to 180°.
     */
    private boolean reverse = false;
    
    public RotateMagazineImageView(Context context) {
        super(context);
        initAnimation();
    }
    
    public RotateMagazineImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimation();
    }

    private void initAnimation() {
        rotateAnimation = new MagazineAnimation();
        rotateAnimation.setDuration(300);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        // For example, rotation 0.5, reached 150 ms into the linear animation, draws the image at
        // 90°.
        canvas.rotate(rotation * 180, getWidth() / 2, getHeight() / 2);
        super.onDraw(canvas);
    }
    
    /**
     * 从0度旋转到180度
     */
    public void rotateForward() {
        reverse = true;
        // Cancelling any running animation first means a change of direction jumps to the new
        // start angle: reversing at 72° restarts from 180°.
        clearAnimation();
        startAnimation(rotateAnimation);
    }
    
    /**
     * 从180度旋转回0度
     */
    public void rotateBackward() {
        reverse = false;
        clearAnimation();
        startAnimation(rotateAnimation);
    }
    
    private class MagazineAnimation extends Animation {
        
        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            setInterpolator(new LinearInterpolator());
        }
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            if (reverse) {
                rotation = interpolatedTime;
            } else {
                rotation = 1 - interpolatedTime;
            }
            invalidate();
        }
    }
}
