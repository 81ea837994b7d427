/*
 * Receives the result of an asynchronous cover image load and passes the bitmap to one
 * DrawableCover, but only when the result is for the cache key the listener was created with.
 */
package com.torbedor.iReader.plugin;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.ui.view.DrawableCover;

class CoverImageListener implements ImageListener{

    final String  cacheKey;
    final DrawableCover cover;
    final PluginPlatform owner;
    /**
     * @category 构造函数 
     */
    CoverImageListener(PluginPlatform plugin,String aCacheKey,DrawableCover aCover)
    {
        owner=plugin;
    	cacheKey=aCacheKey;
    	cover=aCover;
    }
	@Override
	public void onResponse(ImageContainer response, boolean isImmediate){
		
		 // A recycled bitmap cannot be drawn, so the cover keeps its current image.
		 if(BitmapUtil.isRecycled(response.mBitmap))
	     {
	            return;
	     }
	     // Results for any other cache key are ignored.
	     if(response.mCacheKey.equals(cacheKey))
	     {
	            cover.setCover(response.mBitmap);
	     }
	}
	
	@Override
	public void onErrorResponse(ErrorVolley error) {
	}

}
