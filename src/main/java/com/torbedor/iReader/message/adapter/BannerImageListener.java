/*
 * Receives the result of a banner image load and sets the bitmap on the holder's banner view. It
 * does so only when BitmapUtil.isRecycle rejects the bitmap as unusable is false and the request
 * URL still equals the URL tagged on that view. A failure is only logged.
 */
package com.torbedor.iReader.message.adapter;

import android.util.Log;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.BitmapUtil;

/**
 * 消息中心大图，请求结果回调
 */

class BannerImageListener implements ImageListener {
    final BannerMessageAdapter adapter;
    final BannerMessageAdapter.BannerViewHolder holder;

    BannerImageListener(BannerMessageAdapter adapter, BannerMessageAdapter.BannerViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onErrorResponse(ErrorVolley error) {
        Log.d("TAG", "获取图片失败");
    }

    @Override
    public void onResponse(ImageContainer response, boolean isImmediate) {
        // bindContent rewrites this tag on every bind. A reply that arrives after the row was
        // rebound to another message therefore fails the comparison below and is dropped.
        String bannerUrl = (String) holder.bannerImage.getTag();
        if (!BitmapUtil.isRecycle(response.mBitmap) && response.getRequestUrl().equals(bannerUrl)) {
            holder.bannerImage.setImageBitmap(response.mBitmap);
        }
    }
}
