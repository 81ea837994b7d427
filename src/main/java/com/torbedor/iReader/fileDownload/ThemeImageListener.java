/*
 * Receives the cover image requested in ThemeAdapter.onBindViewHolder and draws it only if the
 * bitmap is not recycled and its cache key still equals the holder's filePath. A holder rebound to
 * another theme in the meantime therefore ignores the late reply.
 */
package com.torbedor.iReader.fileDownload;

import android.support.v7.widget.RecyclerView;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.LOG;

class ThemeImageListener implements ImageListener {
    final ThemeAdapter adapter;
    final RecyclerView.ViewHolder holder;
    final FileProperty item;

    ThemeImageListener(ThemeAdapter adapter, RecyclerView.ViewHolder holder, FileProperty item) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onResponse(ImageContainer response, boolean arg1) {

        // The cast to ItemViewHolder holds because only item rows request images.
        LOG.I("onBindViewHolder", "onBindViewHolder filePath:" + ((ThemeAdapter.ItemViewHolder) holder).filePath + " mCacheKey:" + response.mCacheKey + " mShowName" + item.pluginName + " isRecycle:" + BitmapUtil.isRecycled(response.mBitmap));
        if (!BitmapUtil.isRecycled(response.mBitmap)) {
            if (response.mCacheKey.equals(((ThemeAdapter.ItemViewHolder) holder).filePath)) {
                ((ThemeAdapter.ItemViewHolder) holder).themeImage.setCoverBitmap(response.getBitmap());
            }
        }
    }

    @Override
    public void onErrorResponse(ErrorVolley arg0) {
    }
}
