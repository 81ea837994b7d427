/*
 * Animator listener that calls the fragment's refreshAfterOpen when the animator ends; the start,
 * cancel and repeat callbacks are empty, so all follow-up work depends on the end callback.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.animation.Animator;

class FragmentAnimatorListener implements Animator.AnimatorListener {
		final BookShelfFragment fragment;

		FragmentAnimatorListener(BookShelfFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onAnimationStart(Animator animator) {

		}

		@Override
		public void onAnimationEnd(Animator animator) {
			fragment.refreshAfterOpen();
		}

		@Override
		public void onAnimationCancel(Animator animator) {

		}

		@Override
		public void onAnimationRepeat(Animator animator) {

		}
	}
