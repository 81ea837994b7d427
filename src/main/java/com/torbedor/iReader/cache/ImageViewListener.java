/*
 * Shows loader results in an ImageView: the delivered bitmap if there is one, otherwise the
 * default resource, and the error resource on failure. A resource id of zero leaves the view
 * unchanged.
 */
package com.torbedor.iReader.cache;

import android.widget.ImageView;

import com.torbedor.iReader.cache.base.ErrorVolley;

final class ImageViewListener implements ImageListener {
    final int errorImageResId;
    final ImageView imageView;
    final int defaultImageResId;

    ImageViewListener(int errorImageResId, ImageView imageView, int defaultImageResId) {
        this.errorImageResId = errorImageResId;
        this.imageView = imageView;
        this.defaultImageResId = defaultImageResId;
    }

    @Override
    public void onErrorResponse(ErrorVolley error) {
        if (this.errorImageResId != 0) {
            this.imageView.setImageResource(this.errorImageResId);
        }

    }

    @Override
    public void onResponse(ImageContainer response, boolean isImmediate) {
        if (response.getBitmap() != null) {
            this.imageView.setImageBitmap(response.getBitmap());
        } else if (this.defaultImageResId != 0) {
            this.imageView.setImageResource(this.defaultImageResId);
        }
    }
}
