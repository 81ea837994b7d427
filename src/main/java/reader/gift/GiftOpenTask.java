/*
 * Delayed task that opens the gift URL with common parameters appended, logs a get_gift event and
 * completes the presenter; it does nothing if the presenter's gift was cleared in the meantime.
 */
package reader.gift;

import com.torbedor.iReader.Entrance.OnlinePageLauncher;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.URL;

class GiftOpenTask implements Runnable {

	final GiftPopupPresenter presenter;

	GiftOpenTask(GiftPopupPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void run() {
		if (presenter.gift != null) {
			OnlinePageLauncher.openOnlineUrl(URL.appendURLParam(presenter.gift.getGiftUrl()));
			BEvent.event("get_gift");
			presenter.complete();
		}
	}
}
