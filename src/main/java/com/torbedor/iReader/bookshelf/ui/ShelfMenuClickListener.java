/*
 * Turns add-menu clicks into deferred tasks: the view's Integer tag picks the task, and the
 * fragment's dismissAddMenu receives it.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.View;

import com.torbedor.iReader.tools.Util;

class ShelfMenuClickListener implements ShelfListeners.MenuClickListener {
		final BookShelfFragment fragment;

		ShelfMenuClickListener(BookShelfFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onMenuClick(View v) {
			// Rapid repeat clicks, as judged by Util.inQuickClick, are ignored entirely.
			if (!Util.inQuickClick()) {
				Runnable menuTask = null;
				// Tags 7 to 10 map to the recommend, wifi send, local books and SD card guide
				// tasks; any other tag passes null to dismissAddMenu. A missing tag throws when it
				// is unboxed.
				int id = (Integer) v.getTag();
				switch (id) {
					case 7: menuTask = new RecommendBookRunnable(ShelfMenuClickListener.this);
						break;
					case 8: menuTask = new WifiSendTask(ShelfMenuClickListener.this);
						break;
					case 9: menuTask = new OpenLocalBooksRunnable(ShelfMenuClickListener.this);
						break;
					case 10: menuTask = new SdCardGuideTask(ShelfMenuClickListener.this);
						break;
					default:
						break;
				}
				fragment.dismissAddMenu(menuTask);
			}
		}
	}
