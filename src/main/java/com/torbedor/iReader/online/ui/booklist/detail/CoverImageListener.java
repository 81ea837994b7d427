/*
 * Applies the result of an asynchronous cover load for the book list page to its DrawableCover.
 * Each callback first compares the result's cache key with the key tagged on the holder's cover
 * view under bitmap_str_key. A result for a view that has since been tagged with another key is
 * dropped.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.graphics.Bitmap;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.ui.view.DrawableCover;

class CoverImageListener implements ImageListener {
    final BookListInfo outerPage;
    final BookListInfo.CoverHolder holder;
    final DrawableCover cover;

    CoverImageListener(BookListInfo outerPage, BookListInfo.CoverHolder holder, DrawableCover cover) {
        this.outerPage = outerPage;
        this.holder = holder;
        this.cover = cover;
    }

    @Override
    public void onErrorResponse(ErrorVolley error) {
        // When the load fails for the current key, the cover falls back to the book_cover_default
        // image, loaded with the page's context, and redraws.
        if (error != null) {
            String cacheKey = error.mCacheKey;
            if (cacheKey.equals(holder.cover.getTag(R.id.bitmap_str_key))) {
                Bitmap defaultPic = VolleyLoader.getInstance().get(outerPage.context, R.drawable.book_cover_default);
                cover.resetDefaultBitmap(defaultPic);
                cover.invalidateSelf();
            }
        }
    }

    @Override
    public void onResponse(ImageContainer response, boolean isImmediate) {
        Bitmap bitmap = response.mBitmap;
        // A bitmap that BitmapUtil.isInvalid rejects is ignored, leaving whatever the cover
        // already showed; a valid one is set with setCoverAnim.
        if (!BitmapUtil.isInvalid(bitmap)) {
            String cacheKey = response.mCacheKey;
            if (cacheKey.equals(holder.cover.getTag(R.id.bitmap_str_key))) {
                cover.setCoverAnim(bitmap, holder.cover);
                cover.invalidateSelf();
            }
        }
    }
}
