/*
 * Applies the reply of an icon load started by NormalMessageAdapter. The bitmap is set on the
 * holder's icon only if BitmapUtil.isRecycle is false for it and the request URL matches the URL
 * tagged on that icon. This keeps stale replies off rebound rows, and failures are only logged.
 */
package com.torbedor.iReader.message.adapter;

import android.util.Log;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.BitmapUtil;

/**
 * 消息中心普通类型消息列表，请求结果回调
 */

class NormalImageListener implements ImageListener {
    final NormalMessageAdapter adapter;
    final NormalMessageAdapter.NormalViewHolder holder;

    NormalImageListener(NormalMessageAdapter adapter, NormalMessageAdapter.NormalViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onErrorResponse(ErrorVolley error) {
        Log.d("TAG", "获取图片失败");
    }

    @Override
    public void onResponse(ImageContainer response, boolean isImmediate) {
        String icon_url = (String) holder.icon.getTag();
        if (!BitmapUtil.isRecycle(response.mBitmap) && response.getRequestUrl().equals(icon_url)) {
            holder.icon.setImageBitmap(response.mBitmap);
        }
    }
}
