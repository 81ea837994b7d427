/*
 * A settings row with a caption, a SeekBar and a value text. The bar runs from 0 to max − min
 * internally, while callers pass and receive values between min and max. setupWithText or
 * setupWithTextRes must run before use, because they set the range, the listener and the start
 * value.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import res.AppAttrs;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;

public class Setting_Seekbar extends ABSPluginView {

	private TextView detailView;
	private SeekBar seekBar;

	public interface SeekListener {
		public void onProgressRange(View view, int max, int min);

		public void onTouchStart(View view);

		public void onProgress(View view, int progress);
	}

	int min;
	int max;
	SeekListener listener;
	private TextView valueView;

	public Setting_Seekbar(Context context) {
		this(context, null);
	}

	public Setting_Seekbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void init(Context context, AttributeSet attrs, int defStyleAttr) {

		// Inflating first puts the caption, bar and value views in place before they are looked up
		// below.
		LayoutInflater.from(getContext()).inflate(R.layout.setting_seekbar_layout, this, true);
		super.init(context, attrs, defStyleAttr);
		TypedArray ta = context.obtainStyledAttributes(attrs, AppAttrs.AttrsStyleable.SettingSeekbar);

		detailView = (TextView) findViewById(R.id.setting_seekbar_detail);
		seekBar = (SeekBar) findViewById(R.id.setting_seekbar_seek);
		valueView = (TextView) findViewById(R.id.setting_seekbar_show);
		// A subject colour of 0 counts as unset and leaves the layout's own text colour.
		if (mSubjectColor != 0)
			detailView.setTextColor(mSubjectColor);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		ta.recycle();
	}

	/**
	 * For max 30, min 10 and subState 18, the bar's max becomes 20 and its progress 8, and 18 is
	 * reported straight to the listener.
	 */
	private void setup(int max, int min, int subState, SeekListener listener) {
		this.max = max;
		this.min = min;
		// The listener is stored before the change listener is registered and the progress set,
		// since setProgress can notify that change listener at once; it must not be null, because
		// setup calls it directly.
		setListener(listener);
		seekBar.setMax(max - min);
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(this));
		seekBar.setProgress(subState - this.min);
		this.listener.onProgress(this, subState);
	}

	public void setValueText(String text) {
		valueView.setText(text);
	}

	public void setProgressValue(int progress) {
		// Takes a value between min and max and shifts it down by min.
		seekBar.setProgress(progress - min);
	}

	public void setupWithText(String detail, int max, int min, int subState, SeekListener listener) {
		applyBackground();
		detailView.setText(detail);
		setup(max, min, subState, listener);
	}

	public void setupWithTextRes(int detailRes, int max, int min, int subState, SeekListener listener) {
		applyBackground();
		detailView.setText(detailRes);
		setup(max, min, subState, listener);
	}

	private void applyBackground() {
		if (mBackgroundId != 0) {
			setBackgroundResource(mBackgroundId);
		}
	}

	public void setDetailText(String detail) {
		detailView.setText(detail);
	}

	public void setDetailTextRes(int rid) {
		detailView.setText(rid);
	}

	public void setListener(SeekListener listener) {
		this.listener = listener;
	}

	@Override
	public void setSubjectColor(int color) {
		super.setSubjectColor(color);
		if (mSubjectColor != 0)
			detailView.setTextColor(mSubjectColor);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Every touch that passes through this row's interception turns off the app-wide
		// scroll-to-right flag; nothing here turns it back on.
		APP.setEnableScrollToRight(false);
		return super.onInterceptTouchEvent(ev);
	}

}
