/*
 * Receives the result of an asynchronous icon download started by IconLoadTask. A valid bitmap is
 * handed to the task's drawable with a crossfade animation. Errors and invalid bitmaps leave the
 * drawable unchanged.
 */
package reader.image;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.BitmapUtil;

class IconLoadListener implements ImageListener {

    final IconLoadTask task;

    IconLoadListener(IconLoadTask task) {

        this.task = task;
    }

    @Override
    public void onErrorResponse(ErrorVolley error) {

    }

    @Override
    public void onResponse(ImageContainer response, boolean isImmediate) {

        if (!BitmapUtil.isInvalid(response.mBitmap)) {
            if (task.callback != null) {
                task.callback.setBitmapAnimated(response.mBitmap, true);
            }
        }
    }
}
