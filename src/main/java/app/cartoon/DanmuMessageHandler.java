/*
 * Handles message 272 only when the controller's container is a CartoonListView. It fetches the
 * adapter item at the position in msg.obj and has that CartoonPage acquire its loader with the
 * read config's isCartoonDanmuOpened flag. A missing adapter or a null page is skipped.
 */
package app.cartoon;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torbedor.iReader.cartoon.CartoonVolume.CartoonPage;
import com.torbedor.iReader.cartoon.view.CartoonListView;
import com.torbedor.iReader.read.Config.ConfigMgr;

class DanmuMessageHandler extends Handler {
	final CartoonPageController owner;

	DanmuMessageHandler(CartoonPageController controller, Looper looper) {
		super(looper);
		owner = controller;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 272:
			if (owner.container instanceof CartoonListView) {
				// msg.obj must hold an Integer position.
				int part = (Integer) msg.obj;
				CartoonListView listView = (CartoonListView) owner.container;
				if (listView.getAdapter() != null) {
					CartoonPage page = (CartoonPage) listView.getAdapter()
							.getItem(part);
					if (page != null) {
						page.acquireLoader(ConfigMgr.getInstance()
								.getReadConfig().isCartoonDanmuOpened());
					}
				}
			}
			break;
		}

		super.handleMessage(msg);
	}
}
