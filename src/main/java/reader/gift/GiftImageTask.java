/*
 * Runnable that starts an ARGB_8888 image load for the gift's URL and local path, reporting back
 * through a GiftImageListener that holds this task.
 */
package reader.gift;

import android.graphics.Bitmap;

import com.torbedor.iReader.cache.VolleyLoader;

final class GiftImageTask implements Runnable {

	final GiftInfo gift;
	final GiftLoadListener listener;

	GiftImageTask (GiftInfo gift, GiftLoadListener listener) {
		this.gift = gift;
		this.listener = listener;
	}

	@Override
	public void run() {
		VolleyLoader.getInstance().get(gift.imageUrl,
				gift.imagePath, new GiftImageListener(this),
				Bitmap.Config.ARGB_8888);
	}
}
