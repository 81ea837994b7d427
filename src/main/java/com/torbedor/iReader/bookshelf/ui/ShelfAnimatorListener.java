/*
 * Re-enables long presses on the shelf once an animator ends, then hands the end event to the
 * adapter's default handling.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ShelfAnimatorListener extends AnimatorListenerAdapter {
		final AbsViewGridBookShelf shelf;

		ShelfAnimatorListener(AbsViewGridBookShelf shelf) {
			this.shelf = shelf;
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			shelf.longPressEnabled = true;
			super.onAnimationEnd(animation);
		}
	}
