/*
 * Places the children in one horizontal row starting at the left padding, with equal gaps that use
 * up the rest of the inner width, each child centred vertically.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class ThemeLayout extends ViewGroup {

	public ThemeLayout(Context context) {
		super(context);
	}

	public ThemeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ThemeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			final int width = getChildMeasureSpec(widthMeasureSpec, 0, getChildAt(i).getLayoutParams().width);
			// Each child gets the parent's width spec unchanged, but the height spec loses the top
			// and bottom padding.
			final int height = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), getChildAt(i).getLayoutParams().height);
			getChildAt(i).measure(width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();

		int space = 0;
		int childCount = getChildCount();
		int childrenWidth = 0;
		for (int i = 0; i < childCount; i++) {
			childrenWidth += getChildAt(i).getMeasuredWidth();
		}
		// With no child or only one there is no gap to share, so a single child sits at the left
		// padding.
		if (childCount <= 1) {
			space = 0;
		} else {
			// Integer division drops the remainder: 200 pixels of inner width and three 50-pixel
			// children give (200 − 150) / 2 = 25; children wider than the space make space
			// negative, so they overlap.
			space = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - childrenWidth) / (childCount - 1);
		}
		for (int i = 0; i < getChildCount(); i++) {

			int top = (getMeasuredHeight() - getChildAt(i).getMeasuredHeight()) >> 1;

			getChildAt(i).layout(left, top, left + getChildAt(i).getMeasuredWidth(),
					(getMeasuredHeight() + getChildAt(i).getMeasuredHeight()) >> 1);
			left += getChildAt(i).getMeasuredWidth() + space;

		}
	}
}
