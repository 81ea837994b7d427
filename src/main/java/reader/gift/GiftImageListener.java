/*
 * Receives the result of the image load started by GiftImageTask and passes the gift and bitmap to
 * the task's listener; callbacks with no bitmap or no listener are skipped, and errors are only
 * logged.
 */
package reader.gift;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.LOG;

class GiftImageListener implements ImageListener {

	final GiftImageTask task;

	GiftImageListener(GiftImageTask task) {
		this.task = task;
	}

	@Override
	public void onResponse(ImageContainer response, boolean isImmediate) {
		if (response.getBitmap() != null && task.listener != null) {
			task.listener.setGift(task.gift, response.getBitmap());
		}
	}

	@Override
	public void onErrorResponse(ErrorVolley error) {
		LOG.e("user gift download error");
	}
}
