/*
 * Runs a PausableValueAnimator from 0 to 1 linearly over Integer.MAX_VALUE milliseconds as a
 * long-running clock, and ClockUpdateListener passes its play time to the current TimeListener on
 * each frame. The listener field is shared with that update listener. pause and stop set it to
 * null, so frames go unreported. start and restart set it only when it is null.
 */
package app.cartoon;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import reader.image.PausableValueAnimator;

class AnimationClock {
	private static final long MAX_DURATION = Integer.MAX_VALUE;

	private PausableValueAnimator animator;

	private ValueAnimator.AnimatorUpdateListener updateListener = new ClockUpdateListener(
			this);
	TimeListener listener;

	AnimationClock(long delay) {
		animator = PausableValueAnimator.createFloatAnimator(0f, 1f);
		animator.setDuration(MAX_DURATION);
		animator.setStartDelay(delay);
		animator.setInterpolator(new LinearInterpolator());
		animator.addUpdateListener(updateListener);
	}

	/**
	 * A paused clock is resumed, so play time carries on from where it stopped; a clock that is
	 * already started is left as it is.
	 */
	public void start(TimeListener timeListener) {
		if (listener == null) {
			listener = timeListener;
		}
		// The update listener added in the constructor is never removed, so it is not added again.
		if (animator.isPaused()) {
			animator.resume();
		} else if (!animator.isStarted()) {
			animator.start();
		}
	}

	/**
	 * Cancelling first makes start begin again at play time 0, and the start delay is dropped.
	 */
	public void restart(TimeListener timeListener) {
		animator.cancel();
		animator.setStartDelay(0);
		if (listener == null) {
			listener = timeListener;
		}
		animator.start();
	}

	public boolean isRunning() {
		return animator.isRunning();
	}

	public boolean isPaused() {
		return animator.isPaused();
	}

	public void pause() {
		if (!animator.isPaused()) {
			animator.pause();
			listener = null;
		}
	}

	public void cancel() {
		animator.cancel();
	}

	public void stop() {
		animator.cancel();
		listener = null;
	}

	public void setListener(TimeListener timeListener) {
		listener = timeListener;
	}

	public interface TimeListener {

		void onRateChanged(float newRate);

		void onRateReset(float newRate);

		void onUpdate(long currentTime);

	}

}
