/*
 * Describes how a tab scroll advances: interpolateIn and interpolateOut map a 0 to 1 fraction, and
 * getTimeScale gives a multiplier that is 1 unless a subclass overrides it. forMode maps id 0 to
 * the shared accelerate-decelerate instance and id 1 to the linear one, and throws for any other
 * id.
 */
package com.torbedor.iReader.ui.view.widget.slidingBar;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

abstract public class TabScrollMode {

	private static final String TAG = TabScrollMode.class.getSimpleName();
	static final int MODE_ACCELERATE = 0;
	static final int MODE_LINEAR = 1;

	public static final TabScrollMode ACCELERATE_DECELERATE = new AccelerateDecelerateScrollMode();
	public static final TabScrollMode LINEAR = new LinearScrollMode();

	/**
	 * Returns the shared instances, so every caller of a given id gets the same object.
	 */
	public static TabScrollMode forMode(int mode) {
		switch (mode) {
		case MODE_ACCELERATE:
			return ACCELERATE_DECELERATE;
		case MODE_LINEAR:
			return LINEAR;
		default:
			throw new IllegalArgumentException("Unknown id: " + mode);
		}
	}

	public abstract float interpolateIn(float fraction);

	public abstract float interpolateOut(float fraction);

	public float getTimeScale(float fraction) {
		return 1.0f;
	}

	public static class LinearScrollMode extends TabScrollMode {

		@Override
		public float interpolateIn(float fraction) {

			return fraction;
		}

		@Override
		public float interpolateOut(float fraction) {

			return fraction;
		}
	}

	public static class AccelerateDecelerateScrollMode extends TabScrollMode {

		private static final float DEFAULT_FACTOR = 3f;
		private Interpolator accelerator;
		private Interpolator decelerator;

		public AccelerateDecelerateScrollMode() {
			this(DEFAULT_FACTOR);
		}

		public AccelerateDecelerateScrollMode(float factor) {
			accelerator = new AccelerateInterpolator(factor);
			decelerator = new DecelerateInterpolator(factor);
		}

		@Override
		public float interpolateIn(float fraction) {

			return accelerator.getInterpolation(fraction);
		}

		@Override
		public float interpolateOut(float fraction) {

			return decelerator.getInterpolation(fraction);
		}

		@Override
		public float getTimeScale(float fraction) {

			// Stays at 1 at both ends, since in and out agree at fractions 0 and 1, and drops in
			// between: with factor 3 at 0.5, in is 0.015625 and out is 0.984375, giving about
			// 0.508.
			return 1f / (1f - interpolateIn(fraction) + interpolateOut(fraction));
		}
	}
}
