package com.torbedor.widget.anim;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView that shows AnimDrawables (set as image or background) and plays them. */
public class AnimImageView extends ImageView {

    public AnimImageView(Context context) {
        super(context);
    }

    public AnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
