/*
 * Loads an icon bitmap for a CrossfadeCircleDrawable. It is posted as a Runnable by
 * ReaderConstants.postIconLoad. A cached bitmap under the path's derived key is applied
 * immediately without animation. Otherwise a Volley download is started with an IconLoadListener,
 * which applies the result animated.
 */
package reader.image;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.ui.view.widget.CrossfadeCircleDrawable;

final class IconLoadTask implements Runnable {
    final String path;
    final CrossfadeCircleDrawable callback;

    IconLoadTask(String path, CrossfadeCircleDrawable callback) {

        this.path = path;
        this.callback = callback;
    }

    @Override
    public void run() {

        // An empty or null path does nothing, and the drawable keeps its current image.
        if (TextUtils.isEmpty(path)) {
            return;
        }

        // The same derived key is used for the cache lookup and the download, so a finished
        // download is found by later lookups.
        String downloadFullIconPathHashCode = PluginRely.getDownloadFullIconPathHashCode(path);
        Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(downloadFullIconPathHashCode);
        if (BitmapUtil.isInvalid(bitmap)) {
            // not cached yet, load it asynchronously
            PluginRely.volleyGetWh(
                    new IconLoadListener(this), path,
                    downloadFullIconPathHashCode, 0, 0,
                    Bitmap.Config.RGB_565);
        } else {
            if (callback != null) {
                callback.setBitmap(bitmap);
            }
        }
    }
}
