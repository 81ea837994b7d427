/*
 * Image view for list rows that can draw a cover bitmap over its normal image, in a fixed
 * rectangle sized like the default cover. setCoverPath shows the default cover, then loads the
 * image at the path at the default size and keeps it for onDraw when it is valid. setCoverResource
 * replaces the underlying image instead.
 */
package com.torbedor.iReader.local.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.bookshelf.ui.BookCoverDrawable;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.Util;

public class LocalIconImageView extends ImageView {
    private Bitmap coverBitmap;
    private Rect drawRect;
    public boolean checked;

    public LocalIconImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaultCover(context);
    }

    public LocalIconImageView(Context context) {
        super(context);
        initDefaultCover(context);
    }

    public LocalIconImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDefaultCover(context);
    }

    /**
     * drawRect starts 2dp from the left and smallIconPadding from the top, and takes the default
     * cover's pixel size. For example, if 2dp converts to 4px and the default bitmap is 90x120, it
     * spans x 4 to 94 and 120 pixels down from smallIconPadding.
     */
    private void initDefaultCover(Context context) {

        Bitmap defaultBitmap = VolleyLoader.getInstance().get(getContext(), R.drawable.cover_default_new);
        drawRect = new Rect();
        drawRect.left = Util.dipToPixel2(getContext(), 2);
        drawRect.top = BookCoverDrawable.smallIconPadding;
        drawRect.right = drawRect.left + defaultBitmap.getWidth();
        drawRect.bottom = drawRect.top + defaultBitmap.getHeight();
    }

    public void setCoverResource(int resId) {
        // The old cover is recycled but stays in the field; onDraw's isRecycled check then skips
        // it.
        if (coverBitmap != null && !coverBitmap.isRecycled()) {
            coverBitmap.recycle();
        }
        Bitmap b = VolleyLoader.getInstance().get(getContext(), resId);
        this.setImageBitmap(b);
        invalidate();
    }

    public void clearCover() {
    }

    public void setCoverPath(String path) {
        checked = false;
        // The default is shown first, so a missing or invalid image leaves only the default cover
        // visible.
        Bitmap defaultBitmap = VolleyLoader.getInstance().get(getContext(), R.drawable.cover_default_new);
        setImageBitmap(defaultBitmap);
        coverBitmap = null;
        // Requested at the default cover's size so it matches drawRect.
        Bitmap b = VolleyLoader.getInstance().get(path, defaultBitmap.getWidth(), defaultBitmap.getHeight());
        if (!BitmapUtil.isInvalid(b)) {
            coverBitmap = b;
            postInvalidate();
        }

    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (coverBitmap != null && !coverBitmap.isRecycled()) {
            // Scales the whole cover into drawRect.
            canvas.drawBitmap(coverBitmap, null, drawRect, null);
        }
    }
}
