/*
 * Receives thumbnails for AvatarGridAdapter cells and sets each one only on the cell it was
 * requested for.
 */
package com.torbedor.iReader.uploadicon;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.BitmapUtil;

class GridCoverImageListener implements ImageListener {
    final AvatarGridAdapter outer;
    final AvatarGridAdapter.ViewHolder holder;

    GridCoverImageListener(AvatarGridAdapter avatarGridAdapter, AvatarGridAdapter.ViewHolder viewHolder) {
        outer = avatarGridAdapter;
        holder = viewHolder;
    }

    @Override
    public void onErrorResponse(ErrorVolley volleyError) {
    }

    @Override
    public void onResponse(ImageContainer imageContainer, boolean ignored) {
        // Drops the bitmap if the cell has been bound to a different URL or the bitmap was
        // recycled, so fast scrolling shows no stale image.
        if (holder.imageView != null && !BitmapUtil.isRecycled(imageContainer.mBitmap) && imageContainer.mCacheKey.equals(holder.imageView.getTag(R.id.bitmap_str_key))) {
            holder.imageView.setImageBitmap(imageContainer.mBitmap);
        }
    }
}
