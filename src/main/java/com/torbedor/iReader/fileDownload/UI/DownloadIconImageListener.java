/*
 * Places a loaded icon bitmap on a download task row; load errors do nothing.
 */
package com.torbedor.iReader.fileDownload.UI;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.tools.BitmapUtil;

class DownloadIconImageListener implements ImageListener
{
    final ActivityDownload.TaskViewHolder holder;

    DownloadIconImageListener(ActivityDownload.TaskViewHolder holder)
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
        // The expected key is rebuilt from the holder's current task when the response arrives, so
        // a bitmap that lands after the row has been bound to another file is dropped, as is an
        // empty bitmap.
        String cacheImageUrl = FileDownloadConfig.getDownloadFullIconPath(this.holder.task.fileName);
        if (!BitmapUtil.isEmpty(conte.mBitmap) && conte.mCacheKey.equals(cacheImageUrl))
        {
            this.holder.icon.setImageBitmap(conte.mBitmap);
            this.holder.icon.postInvalidate();
        }
    }
}
