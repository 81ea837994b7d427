/*
 * Receives the cover download result for a cloud book row, started by
 * CloudShelfAdapter.bindHolder. An error, or a valid bitmap, is applied only when the result's
 * cache key still equals holder.extra, so recycled rows ignore stale replies. Unlike the album
 * listener, an invalid bitmap in a successful response is replaced with the default cover, shown
 * with the same animation.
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

class BookCoverListener implements ImageListener {
    final CloudShelfAdapter adapter;
    final CloudBaseAdapter.ViewHolder holder;
    final DrawableCover cover;

    BookCoverListener(CloudShelfAdapter adapter, CloudBaseAdapter.ViewHolder holder, DrawableCover cover) {
        this.adapter = adapter;
        this.holder = holder;
        this.cover = cover;
    }

    @Override
    public void onErrorResponse(ErrorVolley error) {
        if (error == null || !error.mCacheKey.equals(holder.extra)) {
            return;
        }
        //图片读取失败的时候设置默认图片
        Bitmap bitmap = VolleyLoader.getInstance().get(adapter.context, R.drawable.booklist_channel_cover);
        cover.resetDefaultBitmap(bitmap);
        cover.invalidateSelf();
    }

    @Override
    public void onResponse(ImageContainer response, boolean isImmediate) {
        //图片读取成功的时候设置网络图片并添加动效，图片无效时使用默认图片
        if (!BitmapUtil.isInvalid(response.mBitmap)
                && response.mCacheKey.equals(holder.extra)) {
            cover.setCoverAnim(response.mBitmap, holder.cover);
            cover.invalidateSelf();
        } else if (BitmapUtil.isInvalid(response.mBitmap)) {
            Bitmap bitmap = VolleyLoader.getInstance().get(adapter.context, R.drawable.booklist_channel_cover);
            cover.setCoverAnim(bitmap, holder.cover);
            cover.invalidateSelf();
        }
    }
}
