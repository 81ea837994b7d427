package com.torbedor.iReader.bookshelf.ui;

import android.view.animation.Animation;

/**
 * Reports the state animation's start and end to the BookImageView's animStateListener as codes 1
 * and 2. The call is skipped whenever no listener is set, and repeats are ignored.
 */
class BookImageStateAnimListener implements Animation.AnimationListener {
	final BookImageView.StateAnimHolder holder;

	BookImageStateAnimListener(BookImageView.StateAnimHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		if (holder.bookImageView.animStateListener != null) {
			holder.bookImageView.animStateListener.onAnimStateChanged(1);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (holder.bookImageView.animStateListener != null) {
			holder.bookImageView.animStateListener.onAnimStateChanged(2);
		}
	}
}
