/*
 * Once setAutoSizeText has been called, a single-line text view shrinks its text size during
 * measurement. It steps down one pixel at a time until the first line is no longer ellipsized or
 * the size reaches autosize_textview_min_size.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;

public class TextViewAutoSize extends TextView {
	
	private boolean mAutoSize;

	private float mMinimumSize;
	
	private float mDefaultSize;

	public TextViewAutoSize(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TextViewAutoSize(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TextViewAutoSize(Context context) {
		super(context);
		init();
	}

	private void init(){
		// Captured once at construction in pixels, from XML or style.
		mDefaultSize = getTextSize();
		mMinimumSize = getResources().getDimension(R.dimen.autosize_textview_min_size);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if(mAutoSize){
			float textSz = mDefaultSize;
			// Each pass restarts from the default size, so text that was shrunk for a long string
			// can grow back for a shorter one.
			setTextSize(TypedValue.COMPLEX_UNIT_PX, textSz);
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			// Each step re-runs measure so that getLayout reflects the new size. With a default of
			// 40px and a minimum of 30px, there are at most 10 extra passes.
			int linesEllipsisNum = getLayout().getEllipsisCount(0);
			while(linesEllipsisNum > 0 && textSz > mMinimumSize){
				setTextSize(TypedValue.COMPLEX_UNIT_PX, --textSz);
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				linesEllipsisNum = getLayout().getEllipsisCount(0);
			}
		}else{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	public void setAutoSizeText(CharSequence text) {
		mAutoSize = true;
		setSingleLine();
		setEllipsize(TextUtils.TruncateAt.END);
		setTextSize(mDefaultSize);
		super.setText(text);
	}
	
}
