/*
 * A bookshelf header view that draws one button bitmap below a menu area and animates it open or
 * closed. startAnim and endAnim set the direction flag, then run the same MenuAimation. Each
 * animation frame stores a 0..1 progress, and onDraw turns that progress into a rotation of the
 * bitmap plus an upward scroll of the view content. While the menu is closed, touches above the
 * menu bottom are declined. When a closing run finishes, the registered IMenuAnimEndListener is
 * told.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;

/**
 * 书架正在阅读上方自定义View
 * 
 */
public class BookShelfMenuView extends View {
	private Paint paint;
	private float menuHeight;
	private float menuTop;
	/**
	 * Open fraction written by MenuAimation each frame: 0 is closed, 1 is fully open. The
	 * overshoot interpolator can briefly push it past 1.
	 */
	private float animProgress = 0;
	private MenuAimation menuAnimation = new MenuAimation();
	private IMenuAnimEndListener animEndListener;
	// 动画当前是否是打开菜单的
	private boolean isOpening = false;
	// 按钮背景bitmap
	private Bitmap menuBitmap;

	/**
	 * Animation length in milliseconds, applied in MenuAimation.initialize.
	 */
	public static final int DURATION = 250;
	/** Height of one shelf menu row, in dp, used until setData gives the real menu height. */
	private static final int MENU_ITEM_HEIGHT_DP = 48;

	public BookShelfMenuView(Context context) {
		super(context);
		initView();
	}

	public BookShelfMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		paint = new Paint();
		// Default height is two rows, for example 48 × 2.0 density × 2 = 192 px, until setData
		// replaces it.
		menuHeight = MENU_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density * 2;
		menuBitmap = ((BitmapDrawable) APP.getResources().getDrawable(
				R.drawable.menu_open)).getBitmap();
	}

	/**
	 * 设置菜单高度、顶部位置和按钮背景的bitmap
	 * 
	 * @param height
	 * @param menuTop
	 * @param bmp
	 */
	public void setData(float height, float menuTop,Bitmap bmp) {
		// Sets where the bitmap is drawn and the pivot onDraw uses; invalidate redraws with the
		// new values.
		this.menuTop = menuTop;
		menuHeight = height;
		menuBitmap = bmp;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The pivot is the horizontal center, half the view width below the menu bottom. With
		// menuHeight 200 and progress 0.5, the bitmap turns 90° and the content is scrolled up 100
		// px.
		canvas.rotate(180 * animProgress, getWidth() / 2, menuTop
				+ menuHeight + getWidth() / 2);
		scrollTo(0, (int) (menuHeight * animProgress));
		canvas.drawBitmap(menuBitmap, 0, menuTop +menuHeight  , paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches go to normal handling only while opening, or when they land at or below the menu
		// bottom. A touch above it on a closed menu returns false, so it passes through.
		if (isOpening == true || !(event.getY() < menuTop + menuHeight)) {
			return super.onTouchEvent(event);
		}
		return false;
	}

	/**
	 * 开始打开的动画
	 */
	public void startAnim() {
		// Opening and closing share one Animation instance; only this flag decides the direction
		// applyTransformation takes.
		isOpening = true;
		startAnimation(menuAnimation);
	}

	/**
	 * 开始关闭的动画
	 */
	public void endAnim() {
		isOpening = false;
		startAnimation(menuAnimation);
	}

	/**
	 * 换肤重新设置背景
	 */
	public void refreshTheme() {
		// Reloads the button bitmap from resources after a skin change, replacing any bitmap given
		// through setData.
		menuBitmap = ((BitmapDrawable) APP.getResources().getDrawable(
				R.drawable.menu_open)).getBitmap();
		invalidate();
	}

	/**
	 * 动画结束监听器
	 * 
	 */
	public interface IMenuAnimEndListener {
		public void onEnimationEnd();
	}

	/**
	 * 菜单动画
	 * 
	 */
	public class MenuAimation extends Animation {
		/**
		 * Duration and interpolator are set here, so they apply each time startAnimation
		 * initializes the animation.
		 */
		@Override
		public void initialize(int width, int height, int parentWidth,
				int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);

			setDuration(DURATION);
			setInterpolator(new OvershootInterpolator(1.5f));
		}

		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			if (isOpening) {
				animProgress = interpolatedTime;
			} else {
				// Closing runs progress from 1 down to 0. The listener fires only when a closing
				// frame reports an interpolated time of exactly 1.0f, and never for opening.
				animProgress = 1.0f - interpolatedTime;
				if (animEndListener != null && interpolatedTime == 1.0f) {
					animEndListener.onEnimationEnd();
				}
			}
			// The Animation only changes animProgress, so invalidate is needed for onDraw to show
			// the new value.
			invalidate();
		}
	}

	public void setIAnimationListener(IMenuAnimEndListener l) {
		animEndListener = l;
	}

}
