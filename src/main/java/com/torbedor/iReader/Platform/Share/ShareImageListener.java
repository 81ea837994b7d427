/*
 * Receives remote share icons for ShareChannelAdapter. The bitmap is set on the holder's icon only
 * when it is not recycled and its cache key still matches the key stored on that icon, so a reused
 * row never gets another row's icon. Errors are ignored.
 */
package com.torbedor.iReader.Platform.Share;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.BitmapUtil;

class ShareImageListener implements ImageListener {
    final ShareChannelAdapter.ViewHolder    holder;
    final ShareChannelAdapter               adapter;

    ShareImageListener(ShareChannelAdapter adapter, ShareChannelAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    public void onResponse(ImageContainer response, boolean isImmediate) {
        if (!BitmapUtil.isRecycle(response.mBitmap) && response.mCacheKey.equals(holder.icon.getTag(R.id.bitmap_str_key))) {
            holder.icon.setImageBitmap(response.mBitmap);
        }
    }

    public void onErrorResponse(ErrorVolley error) {

    }
}
