/*
 * Lines up its children in one row between the left and right padding, spreads the leftover width
 * as equal gaps between them and centres each child vertically.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class PopFontStyleLayout extends ViewGroup {

	public PopFontStyleLayout(Context context) {
		super(context);
	}

	public PopFontStyleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PopFontStyleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			final int width = getChildMeasureSpec(widthMeasureSpec, 0, getChildAt(i).getLayoutParams().width);
			// Only the vertical padding is taken from the offered space; the width spec is passed
			// on whole.
			final int height = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), getChildAt(i).getLayoutParams().height);
			getChildAt(i).measure(width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		int childCount = getChildCount();

		for (int i = 0; i < childCount; i++) {
			width -= getChildAt(i).getMeasuredWidth();
		}

		int space = 0;
		if (childCount > 1) {
			// With a measured width of 300, padding of 10 on each side and three 40-pixel
			// children, 160 is left over, so space is 80 and the children start at 10, 130 and
			// 250, the last ending at 290.
			space = width / (childCount - 1);
		}

		int left = getPaddingLeft();

		for (int i = 0; i < childCount; i++) {

			// Centring uses the full measured height and ignores the vertical padding.
			int top = (getMeasuredHeight() - getChildAt(i).getMeasuredHeight()) >> 1;

			getChildAt(i).layout(left, top, left + getChildAt(i).getMeasuredWidth(), (getMeasuredHeight() + getChildAt(i).getMeasuredHeight()) >> 1);
			left += getChildAt(i).getMeasuredWidth() + space;
		}
	}
}
