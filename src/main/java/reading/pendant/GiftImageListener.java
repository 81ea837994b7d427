/*
 * Receives the result of loading the gift picture and shows it in the dialog's ImageView. In night
 * mode it wraps the bitmap with the night color filter. After a successful, matching load it sets
 * controller.imageLoaded, which GiftClickListener needs before it will draw the gift.
 */
package reading.pendant;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

class GiftImageListener implements ImageListener {
    final PriroZo controller;
    final ImageView imageView;

    GiftImageListener(PriroZo controller, ImageView imageView) {
        this.controller = controller;
        this.imageView = imageView;
    }

    @Override
    public void onResponse(ImageContainer response, boolean isCache) {
        // Skips a recycled bitmap; the view keeps its default placeholder and imageLoaded stays
        // false.
        if (BitmapUtil.isRecycled(response.mBitmap)) {
            return;
        }
        // The view's tag holds the cache key set in showGiftDialog. A response whose key differs
        // is ignored, so an unrelated load cannot overwrite this view.
        if (response.mCacheKey.equals(imageView.getTag(R.id.bitmap_str_key))) {
            if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
                Drawable drawable = new BitmapDrawable(response.mBitmap);
                drawable.setColorFilter(Util.getNightModeColorFilter());
                imageView.setImageDrawable(drawable);
            } else {
                imageView.setImageBitmap(response.mBitmap);
            }
            controller.imageLoaded = true;
        }
    }

    @Override
    public void onErrorResponse(ErrorVolley error) {
        // Errors are only logged, so imageLoaded stays false and the dialog keeps showing the
        // default image.
        LOG.I("error", error.toString());
    }
}
