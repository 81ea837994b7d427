/*
 * A LinearLayout that takes its background from the first themeView attribute, and can insert a
 * title row above its existing children.
 */
package com.torbedor.iReader.ui.extension.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import res.AppAttrs.PointStyleable;

public class GroupLinearLayout extends LinearLayout {
	private int backgroundResId;

	public GroupLinearLayout(Context context) {
		this(context, null);
	}

	public GroupLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyAttributes(context, attrs);
	}

	private void applyAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				res.AppAttrs.styleable.themeView, 0, 0);
		// A missing attribute gives 0, which is also what setBackgroundResource receives.
		backgroundResId = a.getResourceId(0, 0);
		setBackgroundResource(backgroundResId);
		a.recycle();
	}

	@SuppressLint("RtlHardcoded")
	public void setGroupTitle(int resId) {

		// The title is added only when the layout already has at least one child. It is inflated
		// from default_text and inserted at index 0, so it sits above them.
		if (getChildAt(0) != null) {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.default_text, null);
			TextView textView = (TextView) v.findViewById(R.id.defualt_text);
			textView.setText(resId);
			addView(v, 0);
		}
	}

}
