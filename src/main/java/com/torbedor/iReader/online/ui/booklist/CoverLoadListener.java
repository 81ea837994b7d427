/*
 * Fills a row's cover drawable from an image load. Both callbacks first compare the response's
 * cache key with the holder's current icon path, because a reused row may have been bound to
 * another book while the load ran. Only a match touches the cover. An error swaps in the default
 * cover bitmap and a success animates the loaded bitmap in. Each then invalidates the drawable so
 * it redraws.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.graphics.Bitmap;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.online.ui.booklist.ActivityMyBookList.BookListAdapter;
import com.torbedor.iReader.online.ui.booklist.ActivityMyBookList.BookListViewHolder;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.ui.view.DrawableCover;

class CoverLoadListener implements ImageListener {
    final BookListAdapter adapter;
    final BookListViewHolder holder;
    final DrawableCover cover;

    CoverLoadListener(BookListAdapter adapter, BookListViewHolder holder, DrawableCover cover) {
        this.adapter = adapter;
        this.holder = holder;
        this.cover = cover;
    }

    @Override
    public void onErrorResponse(ErrorVolley error) {
        if (null != error && error.mCacheKey.equals(holder.iconPath)) {
            Bitmap bitmap = VolleyLoader.getInstance().get
                    (adapter.activity, R.drawable.book_cover_default);
            cover.resetDefaultBitmap(bitmap);
            cover.invalidateSelf();
        }
    }

    @Override
    public void onResponse(ImageContainer response, boolean isImmediate) {
        // A bitmap that was already recycled is skipped; isImmediate is not used, so cached and
        // freshly loaded images take the same path.
        if (!BitmapUtil.isRecycled(response.mBitmap) &&
                response.mCacheKey.equals(holder.iconPath)) {
            cover.setCoverAnim(response.mBitmap, holder.picImage);
            cover.invalidateSelf();
        }
    }
}
