/*
 * ImageView that darkens itself while pressed by applying a colour-matrix filter.
 * dispatchTouchEvent sets the pressed state on down and up. setPressed then applies or clears the
 * filter depending on that state and on whether press feedback is enabled.
 */
package com.torbedor.iReader.guide;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class ImageViewSelector extends ImageView {
    private ColorMatrixColorFilter selectedFilter; // 选中滤镜
    /**
     * When false, setPressed always clears the filter.
     */
    private boolean pressFeedbackEnabled = true;

    /**
     * constructor
     * 
     * @param context
     * @param attrs
     * @param defStyle
     */
    public ImageViewSelector(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // 初始化选中滤镜
        initColorFilter();
    }

    /**
     * constructor
     * 
     * @param context
     */
    public ImageViewSelector(Context context) {
        // The one- and two-argument constructors delegate down the chain and then call
        // initColorFilter again, so the same filter is rebuilt once per level; the result is
        // identical whichever constructor is used.
        this(context, null);

        // 初始化选中滤镜
        initColorFilter();
    }

    /**
     * constructor
     * 
     * @param context
     * @param attrs
     */
    public ImageViewSelector(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

        // 初始化选中滤镜
        initColorFilter();
    }

    /**
     * update view state
     * 
     * @param state
     */
    @Override
    public void setPressed(boolean state) {
        super.setPressed(state);

        // 当 view 变为 选中状态时, 选中滤镜；当 view 变为 不选中状态时 清除滤镜
        if (pressFeedbackEnabled && state) {
            setColorFilter(selectedFilter);
        } else {
            // clearColorFilter removes whatever filter is set, including one set by other code.
            clearColorFilter();
        }
    }

    /**
     * 是否启用对接触后变化效果
     * 
     * @param enabled
     */
    public void setPressFeedbackEnabled(boolean enabled) {
        this.pressFeedbackEnabled = enabled;
    }

    /**
     * 初始化选中滤镜
     */
    private final void initColorFilter() {
        float f = 0.8F;
        // Each colour channel is scaled to 80% and offset by 0.7 on the 0-255 scale, while alpha
        // is kept. A red of 200 becomes 160.7, so the image darkens to about four fifths.
        float[] array = new float[] {
                f, 0.0f, 0.0f, 0.0f, 0.7f,
                0.0f, f, 0.0f, 0.0f, 0.7f,
                0.0f, 0.0f, f, 0.0f, 0.7f,
                0.0f, 0.0f, 0.0f, 1.0f, 0.0f
        };

        ColorMatrix cm = new ColorMatrix();
        cm.set(array);
        selectedFilter = new ColorMatrixColorFilter(cm);
    }

    // 按下和抬起时更新按压状态
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The superclass handles the event first; the pressed state set below then overrides
        // whatever state it left.
        boolean ret = super.dispatchTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                break;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                break;
            // Other actions, such as moves, leave the pressed state unchanged.
            default:
                break;
        }
        return ret;
    }
}
