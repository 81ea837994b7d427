/*
 * Sets a font preview bitmap on a row's icon view when the response matches that row.
 */
package com.torbedor.iReader.fileDownload.UI;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.BitmapUtil;

class FontPreviewImageListener implements ImageListener
{
    final ActivityAllFont.FontItemHolder holder;
    final String cacheKey;

    FontPreviewImageListener(ActivityAllFont.FontItemHolder holder, String key)
    {
        this.holder = holder;
        this.cacheKey = key;
    }

    @Override
    public void onErrorResponse(ErrorVolley error)
    {
    }

    @Override
    public void onResponse(ImageContainer conte, boolean arg1)
    {
        String imgUrlTag = (String)this.holder.iconView.getTag();

        // Three checks must pass: a non-empty bitmap, the key given at construction, and the icon
        // view's current tag; a view re-tagged for another image keeps its own picture even if
        // this request finishes late.
        if (!BitmapUtil.isEmpty(conte.mBitmap)
                && conte.mCacheKey.equals(this.cacheKey)
                && imgUrlTag.equals(conte.mCacheKey))
        {
            this.holder.iconView.setImageBitmap(conte.mBitmap);
            this.holder.iconView.postInvalidate();
        }
    }
}
