/*
 * Turns the button row into a stepper. Each tap adds the button's mAliquotValue to a current
 * value, which is clamped between a minimum and a maximum, shown in the subject row's value text
 * and reported to a SeekListener. The constructor installs its own long-click and aliquot
 * listeners. While a tapped button stays pressed, a repeat task is posted 100 ms later. Otherwise
 * the bound button is disabled and a delayed message goes to the handler.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.torbedor.iReader.View.box.listener.SeekListener;

import java.util.ArrayList;

public class Line_Aliquots_Seek extends Line_Aliquots {
	private static final int	WHAT_REPEAT	= 2;
	int maxValue, minValue;
	int currentValue;
	SeekListener seekListener;
	private boolean longPressRepeat;
	public Line_Aliquots_Seek(Context context) {
		this(context, null);
	}

	public Line_Aliquots_Seek(Context context, AttributeSet attrs) {
		super(context, attrs);
		initListeners();
	}
	
	public void setAliquots(ArrayList<Aliquot> aliquots,int maxValue, int minValue, int currentValue){
		// The row is built first, and then the bounds and start value are stored and shown.
		// Because super.setAliquots sees this subclass, these buttons also get the 17 dp indent.
		super.setAliquots(aliquots);
		this.maxValue = maxValue;
		this.minValue = minValue;
		this.currentValue = currentValue;
		setValueText(String.valueOf(this.currentValue));
	}
	
	public void setAliquotsEmphasized(ArrayList<Aliquot> aliquots,int maxValue, int minValue, int currentValue){
		super.setAliquotsEmphasized(aliquots);
		this.maxValue = maxValue;
		this.minValue = minValue;
		this.currentValue = currentValue;
		setValueText(String.valueOf(this.currentValue));
	}
	
	public void setAliquotsWithMargin(ArrayList<Aliquot> aliquots , boolean margin,int maxValue, int minValue, int currentValue){
		super.setAliquotsWithMargin(aliquots, margin);
		this.maxValue = maxValue;
		this.minValue = minValue;
		this.currentValue = currentValue;
		setValueText(String.valueOf(this.currentValue));
	}
	/**
	 * 长按自动累加
	 * @param longPressRepeat
	 */
	public void setLongPressRepeat(boolean longPressRepeat){
		this.longPressRepeat = longPressRepeat;
	}
	
	public void setSeekListener(SeekListener l){
		seekListener = l;
	}
	private void initListeners() {
		longClickListener = new AliquotLongClickListener(this);
		// This replaces any aliquot listener set before, and a later setAliquotListener call
		// replaces this one.
		aliquotListener = new SeekAliquotListener(this);
		// Long-press repeat is on by default.
		longPressRepeat = true;
	}
	
	protected void applyAliquotValue(Aliquot a) {
		// Adds the step and then clamps. For example, with max 10, min 0, current 8 and step 5,
		// the sum is 13 and 10 is stored.
		currentValue += a.mAliquotValue;
		if (currentValue >= maxValue) {
			currentValue = maxValue;
		} else if (currentValue <= minValue) {
			currentValue = minValue;
		}
		setValueText(String.valueOf(currentValue));
		if (seekListener != null) {
			seekListener.onSeek(maxValue, minValue, currentValue);
		}
	}
	void handleClick(View v, Aliquot a) {
		applyAliquotValue(a);
		// When repeat is on and the button is still pressed and enabled, a repeat task is posted
		// 100 ms later instead of notifying.
		if (longPressRepeat && v.isPressed() && v.isEnabled()) {
			handler.postDelayed(new SeekStepRepeatTask(Line_Aliquots_Seek.this, v, a), 100);
		} else {
			notifyAliquot(a);
		}
	}
	private void notifyAliquot(Aliquot a) {
		// At either bound only the button that reached it is disabled, which needs canDisable to
		// be true; the others stay enabled.
		enableAll();
		if (currentValue == maxValue || currentValue == minValue) {
			disableAliquot(a.mAliquotId);
		}
		// Clearing pending messages first leaves at most one queued, so each quick tap pushes the
		// message back by another 100 ms.
		handler.removeMessages(WHAT_REPEAT);
		handler.sendEmptyMessageDelayed(WHAT_REPEAT, 100);
	}
	private Handler handler = new SeekSettledHandler(this);
}
