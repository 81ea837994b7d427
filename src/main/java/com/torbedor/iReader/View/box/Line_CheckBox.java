/*
 * Shows a title next to a SwitchButton, both taken from an inflated row layout. setTitle also
 * applies the background and wires the switch's change listener and a row click listener, and both
 * listeners hold this view. setTitleText and setTitleTextRes only change the text, so a row titled
 * only through them gets no listeners.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.View.box.listener.CheckListener;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.ui.extension.view.SwitchButton;

public class Line_CheckBox extends ABSPluginView {


	private TextView titleView;
	SwitchButton switchButton;
	CheckListener checkListener;

	
	public Line_CheckBox(Context context) {
		this(context, null);
	}
	public Line_CheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	@Override
	protected void init(Context context, AttributeSet attrs, int defStyle) {
		// The row is inflated into this view before its children are read by index: child 0 is the
		// title and child 1 is the switch.
		APP.getLayoutInflater(context).inflate(R.layout.plugin_view_check_line, this, true);
		
		super.init(context, attrs, defStyle);
		TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.point);
		titleView = (TextView)getChildAt(0);
		switchButton = (SwitchButton)getChildAt(1);
		// Only a non-zero subject colour is applied, so 0 keeps the layout's text colour.
		if(mSubjectColor != 0)
			titleView.setTextColor(mSubjectColor);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		t.recycle();
		
	}
	public void setTitle(String text){
		bindListeners();
		titleView.setText(text);
	}
	public void setTitle(int res){
		bindListeners();
		titleView.setText(res);
	}
	
	public void setTitleDrawable(int res) {

		if (res != 0) {
			// The bitmap is drawn at its own pixel size to the left of the title. A resource of 0
			// does nothing.
			Bitmap bitmap = VolleyLoader.getInstance().get(getContext(), res);
			Drawable d = new BitmapDrawable(bitmap);
			d.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
			titleView.setCompoundDrawables(d, null, null, null);
		}
	}
	
	
	private void bindListeners(){
		// Each call applies the background and sets the same two listeners again.
		if(mBackgroundId != 0){
			setBackgroundResource(mBackgroundId);
		}
		switchButton.setOnCheckedChangeListener(checkedChangeListener);
		setOnClickListener(clickListener);
	}
	
	public void setTitlePadding(int padding){
		
	}
	
	public void setTitleText(String title){
		titleView.setText(title);
	}
	public void setTitleTextRes(int resId){
		titleView.setText(resId);
	}
	
	public void setChecked(boolean c){
		switchButton.setChecked(c);
	}
	private View.OnClickListener clickListener = new CheckBoxRowClickListener(this);
	private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CheckBoxCheckedListener(this);
	public void setCheckListener(CheckListener listener){
		checkListener = listener;
	}
	
	@Override
	public void setSubjectColor(int color){
		super.setSubjectColor(color);
		if(mSubjectColor != 0)
			titleView.setTextColor(mSubjectColor);
	}
	public boolean isChecked() {
		return switchButton.isChecked();
	}
}
