/*
 * A check box that, on the devices named below, swaps in a dedicated check image for whatever
 * drawable it is given.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.tools.Util;

public class ZyCheckBox extends AppCompatCheckBox {
    public ZyCheckBox(Context context) {
        super(context);
    }

    public ZyCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZyCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setButtonDrawable(@Nullable Drawable drawable) {
        // 索尼Android 5.0以下设备及联想A3860使用专用的选框图片
        if (Util.isBrandAndLowerAndroid50("sony") || Build.BOARD.equalsIgnoreCase("Lenovo A3860")) {
            // The drawable passed in, including null, is discarded here.
            drawable = getResources().getDrawable(R.drawable.button_check_sony);
            // Bounds are set to the image's minimum size before it goes to the superclass.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        // On all other devices the given drawable passes through unchanged.
        super.setButtonDrawable(drawable);
    }
}
