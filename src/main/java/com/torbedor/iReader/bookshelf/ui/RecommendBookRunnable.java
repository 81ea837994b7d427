/*
 * Menu task for entry 7: logs the bkRec event, builds the special book page address with
 * URL.appendURLParam plus a pk=bkRec parameter, and opens it through OnlinePageLauncher on the UI
 * thread.
 */
package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.Entrance.OnlinePageLauncher;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.URL;

class RecommendBookRunnable implements Runnable {
		final ShelfMenuClickListener parent;

		RecommendBookRunnable(ShelfMenuClickListener parent) {
			this.parent = parent;
		}

		@Override
		public void run() {
			BEvent.event("bkRec");
			String url = URL.appendURLParam(URL.URL_ONLINE_SPECIAL_BOOK) + "&pk=bkRec";
			OnlinePageLauncher.runOnlineOnUiThread(parent.fragment.getActivity(), url, false);
		}
	}
