/*
 * Receives cover images for AlbumListAdapter rows and places each one only on the row it was
 * requested for.
 */
package com.torbedor.iReader.uploadicon;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.BitmapUtil;

class CoverImageListener implements ImageListener {
    final AlbumListAdapter outer;
    final AlbumListAdapter.ViewHolder holder;

    CoverImageListener(AlbumListAdapter albumListAdapter, AlbumListAdapter.ViewHolder viewHolder) {
        outer = albumListAdapter;
        holder = viewHolder;
    }

    /**
     * A failure leaves whatever image the view already shows.
     */
    @Override
    public void onErrorResponse(ErrorVolley volleyError) {
    }

    @Override
    public void onResponse(ImageContainer imageContainer, boolean ignored) {
        // The key check drops a response for a row that has since been bound to another album, and
        // a recycled bitmap is never set.
        if (holder.imageView != null && !BitmapUtil.isRecycled(imageContainer.mBitmap) && imageContainer.mCacheKey.equals(holder.imageView.getTag(R.id.bitmap_str_key))) {
            holder.imageView.setImageBitmap(imageContainer.mBitmap);
        }
    }
}
