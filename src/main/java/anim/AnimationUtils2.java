package anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.torbedor.iReader.ui.animation.TranslateYAnimation;

/***
 * 动画工具类
 * 
 */
public class AnimationUtils2
{

	/**
	 * All members are static; instances carry no state.
	 */
	public AnimationUtils2()
	{
	}

	/**
	 * @param view			应用动画的view
	 * @param fromXType		源动画X轴的Type
	 * @param fromXValue	源动画X轴的位移值
	 * @param toXType		目标动画X轴的Type
	 * @param toXValue		目标动画X轴的位移值
	 * @param fromYType		源动画Y轴的Type
	 * @param fromYValue	源动画Y轴的位移值
	 * @param toYType		目标动画Y轴的Type
	 * @param toYValue		目标动画Y轴的位移值
	 * @param durationMillis	动画的时间
	 * @param listener		动画的监听者
	 */
	public static void translateRelative(View view, int fromXType,
										 float fromXValue, int toXType,
										 float toXValue, int fromYType,
										 float fromYValue, int toYType,
										 float toYValue, long durationMillis,
										 Animation.AnimationListener listener )
	{
		// The from/to types choose how each value is read, such as absolute pixels or a fraction
		// of the view or parent size.
		TranslateAnimation animationLeft = new TranslateAnimation(fromXType, fromXValue,
										  toXType, toXValue, fromYType,
										  fromYValue, toYType, toYValue);
		animationLeft.setDuration(durationMillis);
		animationLeft.setAnimationListener(listener);
		view.startAnimation(animationLeft);
	}
	
	/**
	 * @param view			应用动画的view
	 * @param fromYDelta	源动画Y轴的位移值
	 * @param toYDelta		目标动画Y轴的位移值
	 * @param durationMillis	动画的时间
	 * @param isFillAfter	动画结束后是否保持结束状态
	 */
	public static void animateCustom(View view, float fromYDelta, float toYDelta, long durationMillis, Boolean isFillAfter, Animation.AnimationListener listener)
	{
		TranslateYAnimation animation = new TranslateYAnimation(view, fromYDelta, toYDelta);
		animation.setDuration(durationMillis);
		// isFillAfter is a Boolean unboxed here, so passing null throws a NullPointerException.
		animation.setFillAfter(isFillAfter);
		animation.setAnimationListener(listener);
		view.startAnimation(animation);
	}

	/**
	 * @param view			应用动画的view
	 * @param start_x	源动画x轴的位移值
	 * @param end_x		目标动画x轴的位移值
	 * @param start_y	源动画y轴的位移值
	 * @param end_y 目标动画y轴的位移值
	 * @param isFillAfter	未使用
	 */
	public static AnimatorSet playTranslation(View view, float start_x, float end_x, float start_y, float end_y, Boolean isFillAfter)
	{
		// The returned set is neither given a duration nor started; the caller must configure and
		// start it. isFillAfter is not read.
		ObjectAnimator ani_1 = ObjectAnimator.ofFloat(view, "translationX",
													  new float[]{start_x, end_x});

		ObjectAnimator ani_2 = ObjectAnimator.ofFloat(view, "translationY",
													  new float[]{start_y, end_y});

		AnimatorSet set = new AnimatorSet();
		set.playTogether(ani_1, ani_2);

		return set;
	}

	/**
	 * @param view			应用动画的view
	 * @param start_alpha	源动画透明度的值
	 * @param end_alpha		目标动画透明度的值
	 * @param start_y	源动画y轴的位移值
	 * @param end_y 目标动画y轴的位移值
	 * @param durationMillis	动画的时间
	 * @param listener 监听
	 */
	public static AnimatorSet playAlphaTranslation(View view, float start_alpha, float end_alpha, float start_y, float end_y, long durationMillis, Animator.AnimatorListener listener)
	{
		ObjectAnimator anim_1 = ObjectAnimator.ofFloat(view, "alpha", new float[]{start_alpha, end_alpha});
		ObjectAnimator anim_2 = ObjectAnimator.ofFloat(view, "translationY", new float[]{start_y, end_y});

		AnimatorSet set = new AnimatorSet();
		set.playTogether(anim_1, anim_2);
		// A duration set on the AnimatorSet overrides each child's own duration, so alpha and
		// translationY run over the same time.
		set.setDuration(durationMillis);
		if (listener != null)
		{
			set.addListener(listener);
		}
		// This one starts at once, unlike playTranslation; the set is returned so the caller can
		// cancel it or add listeners.
		set.start();
		return set;
	}

	/**
	 * @param view			应用动画的view
	 * @param fromXDelta	源动画X轴的位移值
	 * @param toXDelta		目标动画X轴的位移值
	 * @param fromYDelta	源动画Y轴的位移值
	 * @param toYDelta		目标动画Y轴的位移值
	 * @param durationMillis	动画的时间
	 * @param isFillAfter	动画结束后是否保持结束状态
	 */
	public static void translateInView(View view, float fromXDelta,
									   float toXDelta, float fromYDelta, float toYDelta,
									   long durationMillis, Boolean isFillAfter,
									   Animation.AnimationListener listener)
	{
		// These are pixel deltas relative to the view's current position, not absolute
		// coordinates.
		TranslateAnimation animation = new TranslateAnimation(fromXDelta, toXDelta,
															  fromYDelta, toYDelta);
		animation.setDuration(durationMillis);
		animation.setFillAfter(isFillAfter);
		animation.setAnimationListener(listener);
		view.startAnimation(animation);
	}

	/**
	 * @param view			应用动画的view
	 * @param fromXScale	源动画x轴的缩放值
	 * @param toXScale		目标动画x轴的缩放值
	 * @param fromYScale	源动画y轴的缩放值
	 * @param toYScale		目标动画y轴的缩放值
	 * @param durationMillis	动画的时间
	 * @param isFillAfter	动画结束后是否保持结束状态
	 */
	public static void scaleInView(View view, float fromXScale,
								   float toXScale, float fromYScale, float toYScale,
								   long durationMillis, Boolean isFillAfter, Animation.AnimationListener listener)
	{
		// Both pivots are 0.5 relative to the view itself, so scaling grows or shrinks around the
		// view's center.
		ScaleAnimation scaleAnimation = new ScaleAnimation(fromXScale, toXScale,
				fromYScale, toYScale, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(durationMillis);
		scaleAnimation.setFillAfter(isFillAfter);
		scaleAnimation.setAnimationListener(listener);
		view.startAnimation(scaleAnimation);
	}

	/**
	 * @param view			应用动画的view
	 * @param fromAlpha		源动画透明度的值
	 * @param toAlpha		目标动画透明度的值
	 * @param durationMillis	动画的时间
	 * @param isFillAfter	动画结束后是否保持结束状态
	 */
	public static void fadeInView(View view, float fromAlpha, float toAlpha, long durationMillis, Boolean isFillAfter, Animation.AnimationListener listener)
	{
		AlphaAnimation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
		alphaAnimation.setDuration(durationMillis);
		// Only the view's drawing fades; its alpha property and touch area stay the same.
		alphaAnimation.setFillAfter(isFillAfter);
		alphaAnimation.setAnimationListener(listener);
		view.startAnimation(alphaAnimation);
	}

}
