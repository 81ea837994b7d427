/*
 * Image callbacks for the container's cover view. Each result is applied only when its cache key
 * equals the key tagged on coverImage under bitmap_str_key, so a response for an earlier request
 * leaves the view alone.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.graphics.Bitmap;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.BitmapUtil;

class CoverImageListener2 implements ImageListener {

    final ViewReplenishContainer container;

    CoverImageListener2(ViewReplenishContainer container) {
        this.container = container;
    }

    public void onErrorResponse(ErrorVolley errorVolley) {
        if (errorVolley != null && errorVolley.mCacheKey.equals(this.container.coverImage.getTag(R.id.bitmap_str_key))) {
            // On a matching error the default cover drawable, loaded through VolleyLoader,
            // replaces the image.
            Bitmap bitmap = VolleyLoader.getInstance()
                    .get(this.container.coverImage.getContext(), R.drawable.book_cover_default);
            this.container.coverImage.setImageBitmap(bitmap);
        }
    }

    public void onResponse(ImageContainer imageContainer, boolean isImmediate) {
        // A matching response whose bitmap BitmapUtil reports invalid is ignored, keeping the
        // current image.
        if (!BitmapUtil.isInvalid(imageContainer.mBitmap) && imageContainer.mCacheKey
                .equals(this.container.coverImage.getTag(R.id.bitmap_str_key))) {
            this.container.coverImage.setImageBitmap(imageContainer.mBitmap);
        }
    }
}
