/*
 * Draw listener that acts once: after the grid shelf's next draw it unregisters itself by setting
 * the shelf's draw listener to null.
 */
package com.torbedor.iReader.bookshelf.ui;

class BookShelfClearListener implements ViewGridBookShelf.DrawListener {
		final BookShelfFragment fragment;

		BookShelfClearListener(BookShelfFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onAfterDraw() {
			fragment.gridShelf.setDrawListener((ViewGridBookShelf.DrawListener) null);
		}
	}
