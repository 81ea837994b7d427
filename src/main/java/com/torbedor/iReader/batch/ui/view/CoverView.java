package com.torbedor.iReader.batch.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellelor.xincao.xdxssq.R;

/**
 * Cover image that {@link com.torbedor.iReader.tools.Util#setCover} fills: cleared before a
 * load, then given the loaded bitmap or, when there is none, the default cover.
 */
public class CoverView extends ImageView {

    public CoverView(Context context) {
        this(context, null);
    }

    public CoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void resetCover() {
        setImageDrawable(null);
    }

    /** isDefault: the bitmap is a stand-in cover, not the book's own. */
    public void setCoverBitmap(Bitmap bitmap, boolean isDefault) {
        setImageBitmap(bitmap);
    }

    public void showDefaultCover() {
        setImageResource(R.drawable.cover_default_new);
    }
}
