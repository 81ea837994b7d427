package com.torbedor.iReader.bookshelf.ui;

import android.view.animation.Animation;

/**
 * Reports the start and end of the animation tied to StateAnimHolderE to the BookImageView's
 * stateListener as codes 1 and 2. Nothing is called when that listener is null, and repeats are
 * ignored.
 */
class BookImageStateAnimListenerE implements Animation.AnimationListener {
	final BookImageView.StateAnimHolderE holder;

	BookImageStateAnimListenerE(BookImageView.StateAnimHolderE holder) {
		this.holder = holder;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		if (holder.bookImageView.stateListener != null) {
			holder.bookImageView.stateListener.onAnimStateChanged(1);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (holder.bookImageView.stateListener != null) {
			holder.bookImageView.stateListener.onAnimStateChanged(2);
		}
	}

}
