/*
 * Keeps the book library fragment's refreshing flag true while an animation runs: it is set when
 * the animation starts and cleared when it ends.
 */
package com.torbedor.iReader.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class BookLibraryAnimatorListener extends AnimatorListenerAdapter {
	final BookLibraryFragment fragment;

	BookLibraryAnimatorListener(BookLibraryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAnimationStart(Animator animation) {
		fragment.refreshing = true;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		fragment.refreshing = false;
	}
}
