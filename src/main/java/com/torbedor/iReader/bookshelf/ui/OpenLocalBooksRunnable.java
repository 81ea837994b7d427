/*
 * Menu task for entry 9: logs a behaviour event through BEvent, then opens the fragment's local
 * books screen through the owning menu listener.
 */
package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

class OpenLocalBooksRunnable implements Runnable {
		final ShelfMenuClickListener parent;

		OpenLocalBooksRunnable(ShelfMenuClickListener parent) {
			this.parent = parent;
		}

		@Override
		public void run() {
			BEvent.event("mu01");
			parent.fragment.openLocalBooks();
		}
	}
