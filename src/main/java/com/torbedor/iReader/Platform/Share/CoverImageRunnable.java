/*
 * Sets a cover bitmap, drawn mostly transparent, on a ShareLayout's image view and then redraws
 * the layout.
 */
package com.torbedor.iReader.Platform.Share;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

class CoverImageRunnable implements Runnable {
    final Bitmap bitmap;
    final ShareLayout layout;

    CoverImageRunnable(ShareLayout shareLayout, Bitmap bitmap) {
        this.layout = shareLayout;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // The image view is made sure of before the cover is set on it.
        this.layout.createImageView();
        if (this.bitmap != null) {
            Drawable bitmapDrawable = new BitmapDrawable(this.bitmap);
            // Alpha 77 out of 255 draws the cover at about 30% opacity.
            bitmapDrawable.setAlpha(77);
            this.layout.imageView.setImageDrawable(bitmapDrawable);
        }
        // The layout is invalidated even when the bitmap is null.
        this.layout.invalidate();
    }
}
