/*
 * Passes the elapsed play time of each animator frame, in milliseconds, to the clock's current
 * listener, and skips frames while that listener is null.
 */
package app.cartoon;

import android.animation.ValueAnimator;

class ClockUpdateListener implements ValueAnimator.AnimatorUpdateListener {

	final AnimationClock clock;

	ClockUpdateListener(AnimationClock animationClock) {
		clock = animationClock;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		if (clock.listener != null)
			clock.listener.onUpdate(animation.getCurrentPlayTime());
	}

}
