/*
 * Hides the holder's floating plus text when the like animation ends, so it stays out of sight
 * until the next like.
 */
package note.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class LikeAnimatorListener extends AnimatorListenerAdapter {

	WonderfulNoteViewHolder owner;

	LikeAnimatorListener(WonderfulNoteViewHolder owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		owner.likePlusText.setVisibility(View.INVISIBLE);
	}

}
