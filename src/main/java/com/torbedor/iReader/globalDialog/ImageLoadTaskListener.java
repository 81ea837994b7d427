/*
 * Callback for the request made by ImageLoadTask: when the response carries a bitmap it posts the
 * empty app message 920013; a null bitmap or an error response does nothing.
 */
package com.torbedor.iReader.globalDialog;

import android.graphics.Bitmap;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;

class ImageLoadTaskListener implements ImageListener {

    final ImageLoadTask task;

    ImageLoadTaskListener(ImageLoadTask task) {
        this.task = task;
    }

    @Override
    public void onResponse(ImageContainer response, boolean arg1) {
        Bitmap bitmap = response.getBitmap();
        if (bitmap != null) {
            APP.sendEmptyMessage(920013);
        }
    }

    @Override
    public void onErrorResponse(ErrorVolley error) {

    }
}
