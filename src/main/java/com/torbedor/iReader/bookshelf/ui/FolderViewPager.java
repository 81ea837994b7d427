/*
 * A ViewPager for the folder pages. Its internal scroller is replaced through reflection with a
 * ZYViewPagerScroller that uses a decelerate interpolator and a fixed duration of 400. Swipe
 * interception is turned off while the linked BookShelfFragment reports that its folder panel or
 * rename UI is shown. This lets touches reach the children instead of turning pages.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.ui.extension.view.ZYViewPagerScroller;

import java.lang.reflect.Field;

public class FolderViewPager extends ViewPager {

	@SuppressWarnings("unused")
	protected float lastTouchX;
	private ZYViewPagerScroller scroller;
	private BookShelfFragment bookShelfFragment;

	public FolderViewPager(Context context) {
		super(context);
		this.init(context);
		this.initScroller(context);
	}

	public FolderViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
		this.initScroller(context);
	}

	/**
	 * Empty. Both constructors call it before initScroller.
	 */
	private void init(Context context) {
	}

	private void initScroller(Context context) {
		try {
			// 通过反射替换 ViewPager 的滚动器以控制翻页动画时长
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			scroller = new ZYViewPagerScroller(context,
					AnimationUtils.loadInterpolator(context,
							R.anim.interpolator_decelerate));
			mScroller.set(this, scroller);
			// The duration is set after the scroller has been installed into the pager.
			scroller.setZYDuration(400);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setBookShelfFragment(BookShelfFragment bookShelfFragment) {
		this.bookShelfFragment = bookShelfFragment;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// With no fragment set, interception behaves exactly like a normal ViewPager.
		if (bookShelfFragment != null
				&& (bookShelfFragment.isFolderPanelShown() || bookShelfFragment
						.isRenameShown())) {
			return false;
		}
		return super.onInterceptTouchEvent(event);
	}
}
