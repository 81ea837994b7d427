package com.torbedor.iReader.ui.animation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

/**
 * Clock-driven animator: callers feed uptime into advance(), and subclasses receive interpolated
 * progress through onUpdate().
 */
public abstract class BaseAnimator {

	/**
	 * 动画状态监听器，通过setListener()设置，可以判断当前Animator处于什么状态
	 *
	 */
	public interface StateListener {
		void onStart(BaseAnimator animation);

		void onCancel(BaseAnimator animation);

		void onRepeat(BaseAnimator animation);

		void onEnd(BaseAnimator animation);
	}

	/**
	 * A value used for INFINITE_REPEAT mRepeatCount.
	 */
	public static final int REPEAT_INFINITE = -1;

	/**
	 * This value used used with the {@link #setRepeatMode(int)} property. When
	 * the repeat mode is RESTART, the animation will start from the beginning
	 * every iteration.
	 */
	public static final int RESTART = 1;

	/**
	 * This value used used with the {@link #setRepeatMode(int)} property. When
	 * the repeat mode is REVERSE, the animation will start from the end every
	 * iteration.
	 */
	public static final int REVERSE = 2;

	/**
	 * Start time value meaning the first clock update is used as the start
	 * time.
	 */
	public static final int START_PENDING = -1;
	/**
	 * Start time value meaning the animation is not started.
	 */
	public static final int NOT_STARTED = -2;

	/**
	 * NOT_STARTED makes advance() return false, and START_PENDING is replaced by the first uptime
	 * passed to advance().
	 */
	long startTime = NOT_STARTED; // 动画开始时间，该变量非常重要，几乎时钟都是通过他进行判断的
	long duration; // 动画时长
	long startDelay; // 动画开始延时时间
	int repeatCount = 0; // 动画重复回放次数
	int repeatedCount = 0; // 已经重复回放次数
	int repeatMode = RESTART; // 回放模式
	boolean ended = false;
	boolean started = false;
	boolean hasPendingStart = false;
	boolean reversed = false; // 是否回放
	boolean running = false;
	private boolean active = true; // 该标志位表示当前动画是否正在播放，该值放在动画时钟更新函数的返回值上
	private boolean pendingEnd = true; // 动画结束后，会将该值置为false，该值也会当作时钟更新函数的返回值，当成一个标志
	Interpolator interpolator; // 插值器
	StateListener listener; // 监听动画状态变化

	public BaseAnimator() {
		initInterpolator();
	}

	public void reset() {
		running = false;
		reversed = false;
		repeatedCount = 0;

		active = true;
		pendingEnd = true;
	}

	public void cancel() {
		if (started && !ended) {
			if (listener != null) {
				listener.onEnd(this);
			}

			ended = true;
		}

		// NOT_STARTED makes advance() return false until the next start.
		startTime = NOT_STARTED;
		pendingEnd = false;
		active = false;
		hasPendingStart = false;
	}

	/**
	 * 主要是直接调用动画结束的一些回调
	 */
	public void end() {
		if (started && !ended) {
			ended = true;
			if (listener != null) {
				listener.onCancel(this);
			}
		}
	}

	public boolean isRunning() {
		return running;
	}

	/**
	 * Clears the repeat and reverse state, so it must only run once per start; advance() guards it
	 * with isRunning().
	 */
	public void markRunning() {
		reset();
		running = true;
	}

	public void start() {
		startAt(START_PENDING);
	}

	public void startNow() {
		startAt(AnimationUtils.currentAnimationTimeMillis());
	}

	public void setInterpolator(Context context, int resid) {
		setInterpolator(AnimationUtils.loadInterpolator(context, resid));
	}

	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}

	public void setStartDelay(long startDelay) {
		this.startDelay = startDelay;
	}

	public void setDuration(long duration) {
		if (duration < 0) {
			throw new IllegalArgumentException("Animation duration cannot be negative");
		}
		this.duration = duration;
	}

	/**
	 * Re-arms the start and end callbacks and the repeat counter, so onStart fires again on the
	 * next in-range advance().
	 */
	public void startAt(long startTime) {
		this.startTime = startTime;
		ended = false;
		started = false;
		reversed = false;
		repeatedCount = 0;
		active = true;
		hasPendingStart = true;
	}

	public void setRepeatMode(int repeatMode) {
		this.repeatMode = repeatMode;
	}

	/**
	 * Any negative count is normalized to REPEAT_INFINITE.
	 */
	public void setRepeatCount(int repeatCount) {
		if (repeatCount < 0) {
			repeatCount = REPEAT_INFINITE;
		}
		this.repeatCount = repeatCount;
	}

	public Interpolator getInterpolator() {
		return interpolator;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getDuration() {
		return duration;
	}

	public long getStartDelay() {
		return startDelay;
	}

	public int getRepeatMode() {
		return repeatMode;
	}

	public int getRepeatCount() {
		return repeatCount;
	}

	public void setListener(StateListener listener) {
		this.listener = listener;
	}

	protected void initInterpolator() {
		if (interpolator == null) {
			interpolator = new AccelerateDecelerateInterpolator();
		}
	}

	/**
	 * 用于让view重新绘制
	 * @param view
     */
	public void invalidateView(View view) {
		if (advance(SystemClock.uptimeMillis())) {
			ViewCompat.postInvalidateOnAnimation(view);
		}
	}

	public void invalidateDrawable(Drawable drawable) {
		if (advance(SystemClock.uptimeMillis())) {
			drawable.invalidateSelf();
		}
	}

	/**
	 * 动画是否执行的时钟函数，返回值表示是否需要执行动画
	 *
	 * @return true：动画未完成，false：动画已完成
	 */
	public boolean advance(long uptime) {
		if (startTime == NOT_STARTED) {
			return false;
		}

		if (startTime == START_PENDING) {
			startTime = uptime;
		}

		if (!isRunning()) {
			markRunning();
		}

		// y = Ax
		// 动画经历的时间 = 当前时间 - 开始时间 - 延时时间结束
		// 动画进度 = 当前执行时间 / 总时间
		long delay = getStartDelay();
		// For example, startTime 1000, delay 200, duration 400 and uptime 1400 give timeouts 200
		// and input 0.5.
		long timeouts = uptime - (delay + startTime);
		float input = 0;

		if (duration != 0) {
			// A frame that lands after the end time still shows the end state.
			input = Math.min((float) (timeouts) / duration, 1);
		} else {
			// With zero duration the animation jumps straight to progress 1 once started, and the
			// delay is ignored.
			input = uptime < startTime ? 0 : 1;
		}

		boolean shouldActive = input >= 1 ? false : true;
		active = shouldActive;

		// 进度合法且属性值未固定
		if (0 <= input && input <= 1) {
			if (!started) {
				// 发出开始播放动画
				if (listener != null) {
					listener.onStart(this);
				}

				started = true;
			}

			// In REVERSE mode every other pass runs 1 to 0.
			if (reversed) {
				input = 1 - input;
			}

			onUpdate(interpolator.getInterpolation(input));
		}

		if (!shouldActive) {
			// With REPEAT_INFINITE, repeatedCount never grows, because only positive counts are
			// incremented, so this branch is never taken.
			if (repeatCount == repeatedCount) {
				// 重复次数已经完成，播放完成回调
				if (!ended) {
					// 发出播放完毕
					ended = true;
					if (listener != null) {
						listener.onCancel(this);
					}
				}
			} else {
				if (repeatCount > 0) {
					repeatedCount++;
				}

				if (repeatMode == REVERSE) {
					reversed = !reversed;
				}

				// -1 equals START_PENDING, so the next advance() restarts the clock at its own
				// uptime.
				startTime = -1;
				active = true;

				// 重復完成
				if (listener != null) {
					listener.onRepeat(this);
				}
			}
		}

		// Returns true once more after finishing, so the caller redraws the final frame; after
		// that it returns false.
		if (!active && pendingEnd) {
			pendingEnd = false;
			return true;
		}

		return active;
	}

	public boolean isStarted() {
		return started;
	}

	public boolean isEnded() {
		return ended;
	}

	protected void onUpdate(float interpolatedTime) {
	}

    /**
     * 动画是否完成
     */
    public boolean isFinished() {
        // startTime is in uptime here, while startNow() uses animation time, so both clocks must
        // match for this to be meaningful.
        return !isStarted() ||isEnded() || SystemClock.uptimeMillis() - startTime >= duration;
    }
}
