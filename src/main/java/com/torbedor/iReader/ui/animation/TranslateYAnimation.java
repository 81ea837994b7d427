/*
 * Moves a view vertically by calling setTranslationY on every frame instead of filling the
 * Transformation, so the offset stays on the view after the animation ends. Start and end
 * positions are resolved in initialize(), which the Animation framework calls before frames are
 * applied.
 */
package com.torbedor.iReader.ui.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 *
 * 属性平移动画
 * 
 */
public class TranslateYAnimation extends Animation {
    private View view; 

    private float startY;
    private float endY;

    private int fromType = 0;
    private int toType = 0;

    private float fromValue = 0;
    private float toValue = 0;

    public TranslateYAnimation(View view, float yFrom, float yTo) {
        this.view = view;
        this.fromValue = yFrom;
        this.toValue = yTo;
        this.fromType = ABSOLUTE;
        this.toType = ABSOLUTE;
    }

    /**
     * The types are Animation's ABSOLUTE, RELATIVE_TO_SELF or RELATIVE_TO_PARENT constants.
     */
    public TranslateYAnimation(View view, int fromType, float yFrom, int toType, float yTo) {
        this.view = view;
        this.fromValue = yFrom;
        this.toValue = yTo;
        this.fromType = fromType;
        this.toType = toType;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // 根据interpolatedTime计算当前Y方向上的位置
        // 計算平移距离
        float y = startY;
        if (startY != endY) {
            // This is linear in the interpolated time: going from 0 to 200 at 0.25 gives 50.
            y = startY + (endY - startY) * interpolatedTime;
        }
        if (view != null) {
            view.setTranslationY(y);
        }
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // resolveSize scales relative values, so RELATIVE_TO_SELF 0.5 with a height of 80 gives
        // 40.
        this.startY = resolveSize(fromType, fromValue, height, parentHeight);
        this.endY = resolveSize(toType, toValue, height, parentHeight);
    }
}
