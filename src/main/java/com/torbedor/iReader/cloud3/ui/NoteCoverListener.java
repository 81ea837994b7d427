/*
 * Finishes a cover request for one CloudNoteBookAdapter row. Both callbacks compare the request's
 * cache key with the holder's current coverPath, so a recycled row now bound to another book
 * ignores stale results. A valid bitmap is shown with the cover's animation, and a matching error
 * swaps in the default book cover.
 */
package com.torbedor.iReader.cloud3.ui;

import android.graphics.Bitmap;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.ui.view.DrawableCover;

class NoteCoverListener implements ImageListener {
    final CloudNoteBookAdapter outer;
    final CloudNoteBookAdapter.NoteBookHolder holder;
    final DrawableCover cover;

    NoteCoverListener (CloudNoteBookAdapter outer, CloudNoteBookAdapter.NoteBookHolder holder,
                       DrawableCover cover) {
        this.outer = outer;
        this.holder = holder;
        this.cover = cover;
    }

    @Override
    public void onResponse(ImageContainer response, boolean fresh) {
        // An invalid bitmap is ignored, and the cover stays as it was.
        if (!BitmapUtil.isInvalid(response.mBitmap)) {
            if (response.mCacheKey.equals(holder.coverPath)) {
                cover.setCoverAnim(response.mBitmap, holder.coverView);
                cover.invalidateSelf();
            }
        }
    }

    @Override
    public void onErrorResponse(ErrorVolley error) {
        // A null error changes nothing.
        if (error == null) {
        } else if (!error.mCacheKey.equals(holder.coverPath)) {
            return;
        } else {
            // Uses the default book cover, not the channel placeholder that getView installs.
            Bitmap defaultCoverBitmap = VolleyLoader.getInstance().get(outer.context,
                    R.drawable.book_cover_default);
            cover.resetDefaultBitmap(defaultCoverBitmap);
            cover.invalidateSelf();
        }
    }

}
