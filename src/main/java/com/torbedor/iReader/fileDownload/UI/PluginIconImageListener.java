/*
 * Shows a loaded plugin icon on a row when its cache key matches the row's current icon URL.
 */
package com.torbedor.iReader.fileDownload.UI;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.tools.BitmapUtil;

class PluginIconImageListener implements ImageListener
{
    final ActivityPluginMain.DownloadItemHolder holder;

    PluginIconImageListener(ActivityPluginMain.DownloadItemHolder holder)
    {
        this.holder = holder;
    }

    @Override
    public void onErrorResponse(ErrorVolley error)
    {
    }

    @Override
    public void onResponse(ImageContainer conte, boolean arg1)
    {
        if (!BitmapUtil.isEmpty(conte.mBitmap)
                && conte.mCacheKey.equals(FileDownloadConfig.getDownloadFullIconByUrlPath(holder.itemData.iconUrl)))
        {
            // The bitmap density is 240 scaled by the owner's density, so a density of 2.0 gives
            // 480, which sets how Android scales the bitmap when the view draws it.
            int density = (int) (240.0F * this.holder.owner.density);
            conte.mBitmap.setDensity(density);
            this.holder.iconView.setImageBitmap(conte.mBitmap);
            this.holder.iconView.postInvalidate();
        }
    }
}
