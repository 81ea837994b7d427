/*
 * Moves the holder's plus text up and fades it as the animated fraction goes from 0 to 1; with an
 * offset of 60 px, fraction 0.5 gives -30 px and alpha 0.5.
 */
package note.view;

import android.animation.ValueAnimator;

class LikeAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

	int offset;
	WonderfulNoteViewHolder owner;

	LikeAnimatorUpdateListener(WonderfulNoteViewHolder owner, int offset) {
		this.owner = owner;
		this.offset = offset;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		owner.likePlusText.setTranslationY(-offset * (float) animation.getAnimatedValue());
		owner.likePlusText.setAlpha(1 - (float) animation.getAnimatedValue());
	}

}
