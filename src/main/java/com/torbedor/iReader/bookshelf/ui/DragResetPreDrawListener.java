/*
 * One-shot pre-draw hook that ends an external drag on the grid shelf just before the next frame
 * and, when a selection listener exists, sends it refresh event 2.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.ViewTreeObserver;

class DragResetPreDrawListener implements  ViewTreeObserver.OnPreDrawListener{
		final BookShelfFragment fragment;
		final ViewTreeObserver observer;

		DragResetPreDrawListener(BookShelfFragment fragment, ViewTreeObserver observer) {
			this.fragment = fragment;
			this.observer = observer;
		}

		@Override
		public boolean onPreDraw() {
			// Removing itself first keeps this from running again on every later frame.
			observer.removeOnPreDrawListener(DragResetPreDrawListener.this);
			fragment.gridShelf.externalDrag = false;
			if (fragment.selectionListener != null) {
				fragment.selectionListener.onRefreshEvent(2);
			}
			// Returning true lets this frame draw.
			return true;
		}
	}
