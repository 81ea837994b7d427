/*
 * Receives the left book's cover from VolleyLoader and sets it on the left image view, passing
 * true to setCoverBitmap. A recycled bitmap is skipped and a load error is ignored, so in both
 * cases the image view keeps what it showed before.
 */
package com.torbedor.iReader.ui.view.bookCityWindow;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.ui.view.AnimImageView;

class LeftCoverListener implements ImageListener {

    final BookShelfRecommendWindow window;
    final AnimImageView imageView;

    LeftCoverListener(BookShelfRecommendWindow window, AnimImageView imageView) {
        this.window = window;
        this.imageView = imageView;
    }

    @Override
    public void onErrorResponse(ErrorVolley volley) {

    }

    @Override
    public void onResponse(ImageContainer response, boolean isImmediate) {
        if (!BitmapUtil.isRecycled(response.mBitmap)) {
            imageView.setCoverBitmap(response.mBitmap, true);
        }
    }
}
