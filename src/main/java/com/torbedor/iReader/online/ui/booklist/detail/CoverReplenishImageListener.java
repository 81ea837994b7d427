/*
 * Applies the result of a cover load started by CoverReplenishAdapter to the row's DrawableCover.
 * Each callback acts only while the result's cache key still equals the holder's coverKey. A
 * recycled row has a new key by then, so a late reply for an earlier book is dropped.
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

class CoverReplenishImageListener implements ImageListener {
    final CoverReplenishAdapter adapter;
    final CoverReplenishAdapter.CoverViewHolder holder;
    final DrawableCover cover;

    CoverReplenishImageListener(CoverReplenishAdapter adapter, CoverReplenishAdapter.CoverViewHolder holder, DrawableCover cover) {
        this.adapter = adapter;
        this.holder = holder;
        this.cover = cover;
    }

    @Override
    public void onErrorResponse(ErrorVolley error) {
        if (error != null) {
            String cacheKey = error.mCacheKey;
            // A failed load for the current key swaps in the book_cover_default image, loaded with
            // the adapter's context, and redraws.
            if (cacheKey.equals(holder.coverKey)) {
                Bitmap defaultPic = VolleyLoader.getInstance().get(adapter.context, R.drawable.book_cover_default);
                cover.resetDefaultBitmap(defaultPic);
                cover.invalidateSelf();
            }
        }
    }

    @Override
    public void onResponse(ImageContainer response, boolean isImmediate) {
        Bitmap bitmap = response.mBitmap;
        // Invalid bitmaps are ignored. A valid one is set with setCoverAnim against the row's
        // cover view, and the drawable is redrawn.
        if (!BitmapUtil.isInvalid(bitmap)) {
            String cacheKey = response.mCacheKey;
            if (cacheKey.equals(holder.coverKey)) {
                cover.setCoverAnim(bitmap, holder.coverView);
                cover.invalidateSelf();
            }
        }
    }
}
