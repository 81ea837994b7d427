package com.torbedor.iReader.read.ui;

import android.widget.ImageView;

import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;

/**
 * The reader's own avatar came: it is shown; on an error the default image stays.
 */
class AvatarImageListener implements ImageListener {
    final BookBrowserFragment fragment;
    final ImageView imageView;

    AvatarImageListener(BookBrowserFragment fragment, ImageView imageView) {
        this.fragment = fragment;
        this.imageView = imageView;
    }

    @Override
    public void onResponse(ImageContainer response, boolean isImmediate) {
        if (response != null && response.mBitmap != null && !response.mBitmap.isRecycled()) {
            imageView.setImageBitmap(response.mBitmap);
        }
    }

    @Override
    public void onErrorResponse(ErrorVolley error) {
    }
}
