/*
 * An AbsoluteLayout that expects an ExpandableTextView as child 0 and an action TextView as child
 * 1. onMeasure measures the text, shows the action only when the text is expanded or overflowing,
 * stores the action's rectangle from getActionPosition in textBounds, and grows the height to fit
 * it. onLayout then moves the action to textBounds after the default layout.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

public class TextAbsoluteLayout extends AbsoluteLayout {
	private Rect textBounds = new Rect();
	private Paint paint;
	private int contentHeight;
	private int contentWidth;
	private String text;

	public TextAbsoluteLayout(Context context) {
		super(context);
	}

	public TextAbsoluteLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextAbsoluteLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onMeasure(int wightMeasureSpec, int heightMeasureSpec) {
		ExpandableTextView textView = (ExpandableTextView) getChildAt(0);
		// The text must be measured first so that a layout exists for isTextOverflow and
		// getActionPosition.
		textView.measure(wightMeasureSpec, heightMeasureSpec);
		boolean isOverFlow = textView.isTextOverflow();
		TextView actionTextView = (TextView) getChildAt(1);
		int height = textView.getMeasuredHeight();
		int weightSize = MeasureSpec.getSize(wightMeasureSpec);
		if (textView.isExpanded() || isOverFlow) {
			actionTextView.setVisibility(View.VISIBLE);
			// 测得当前模式下foucse Item与text的大小后
			int widthMode = MeasureSpec.makeMeasureSpec(weightSize, MeasureSpec.AT_MOST);
			actionTextView.measure(widthMode, 0);
			int effectActionViewWidth = actionTextView.getMeasuredWidth();
			float[] position = textView.getActionPosition(effectActionViewWidth);
			int l = (int) position[0];
			int t = (int) position[1];
			int r = (int) position[0] + effectActionViewWidth;
			int b = (int) position[1] + actionTextView.getMeasuredHeight();
			textBounds = new Rect(l, t, r, b);
			// For example, text 180px tall and a label ending at 210 make this layout 210px tall.
			height = Math.max(height, b);
		} else {
			// When the action is hidden, textBounds keeps its previous value, but onLayout skips
			// the action because it is no longer visible.
			actionTextView.setVisibility(View.INVISIBLE);
		}

		weightSize = MeasureSpec.getSize(wightMeasureSpec);
		// The width is always the spec's size, whatever its mode.
		setMeasuredDimension(weightSize, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top,
			int right, int bottom) {
		// super places the children by their absolute layout params first, and the action child is
		// then moved to the rectangle computed in onMeasure.
		super.onLayout(changed, left, top, right, bottom);
		TextView actionTextView = (TextView) getChildAt(1);
		if (actionTextView.getVisibility() == View.VISIBLE)
			actionTextView.layout(textBounds.left, textBounds.top, textBounds.right,
					textBounds.bottom);
	}
}
