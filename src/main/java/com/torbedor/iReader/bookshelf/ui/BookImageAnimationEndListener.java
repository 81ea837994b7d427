/*
 * Forwards the end of a move animation to the BookImageView held by the given MoveAnimHolder by
 * calling onMoveAnimationEnd; start and repeat events are ignored.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.animation.Animation;

class BookImageAnimationEndListener implements Animation.AnimationListener {

	final BookImageView.MoveAnimHolder holder;

	BookImageAnimationEndListener(BookImageView.MoveAnimHolder animHolder) {
		holder = animHolder;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		holder.bookImageView.onMoveAnimationEnd();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

}
