/*
 * Receives the result of a cover image request for one row of CloudBookListAdapter and applies it
 * to that row's DrawableCover. Each callback first checks that the response's cache key equals the
 * cover's mCoverPath. A response whose key no longer matches, for example after the cover was
 * pointed at another path, is ignored. A failure puts in the default cover bitmap, and a valid
 * bitmap is set with an animation on coverView.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.ui.view.DrawableCover;

class CoverImageListener2 implements ImageListener {

    final CloudBookListAdapter adapter;

    final ImageView coverView;

    final DrawableCover cover;

    CoverImageListener2(CloudBookListAdapter bookListAdapter, DrawableCover drawableCover, ImageView imageView) {
        this.adapter = bookListAdapter;
        this.cover = drawableCover;
        this.coverView = imageView;
    }

    @Override // com.torbedor.iReader.cache.ImageListener
    public void onErrorResponse(ErrorVolley errorVolley) {
        // A null error has no key to match, so the cover is left unchanged.
        if (errorVolley == null) {
            return;
        }
        if (errorVolley.mCacheKey.equals(this.cover.mCoverPath)) {
            Bitmap bitmap = VolleyLoader.getInstance().get(this.adapter.activity, R.drawable.book_cover_default);
            this.cover.resetDefaultBitmap(bitmap);
            this.cover.invalidateSelf();
        }
    }

    @Override // com.torbedor.iReader.cache.ImageListener
    public void onResponse(ImageContainer imageContainer, boolean isImmediate) {
        // A bitmap that BitmapUtil.isInvalid rejects is skipped, so the cover keeps what it
        // already shows.
        if (BitmapUtil.isInvalid(imageContainer.mBitmap)) {
            return;
        }
        if (imageContainer.mCacheKey.equals(this.cover.mCoverPath)) {
            this.cover.setCoverAnim(imageContainer.mBitmap, this.coverView);
            this.cover.invalidateSelf();
        }
    }
}
