/*
 * Shows a title with an optional value line under it and sizes the row by whether a value is
 * present. setTitle and setTitleAndValue each apply the background, the click listener and the
 * left padding, so the padding must be set before either is called. Likewise, the icon size must
 * be set before setTitleIcon. Height changes need the view to already have layout params, which it
 * gets once it is added to a parent.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.View.box.listener.ListenerSlideText;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.Util;

public class Line_SlideText extends ABSPluginView {
	private TextView titleView;
	private TextView valueView;
	protected ListenerSlideText slideListener;
	private int leftPadding;
	private int iconSize;
	public Line_SlideText(Context context) {
		this(context, null);
	}
	public Line_SlideText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	protected void init(Context context, AttributeSet attrs, int defStyle) {
		// The layout is inflated before super.init and before children 0 and 1 are read as the
		// title and the value.
		LayoutInflater.from(context).inflate(R.layout.plugin_view_slide_text, this, true);
		super.init(context, attrs, defStyle);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_VERTICAL);
		TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.point);
		// Index 2 of the point attributes is the value colour.
		if(t.hasValue(2)){
			mValueColor = t.getColor(2, 0);
		}
		titleView = (TextView) getChildAt(0);
		valueView = (TextView) getChildAt(1);
		
		if(mSubjectColor != 0)
			titleView.setTextColor(mSubjectColor);
		
		if(mValueColor != 0){
			valueView.setTextColor(mValueColor);
		}
		
		t.recycle();
	}
	public void setLeftPadding(int padding) {
		this.leftPadding = padding;
	}

	/**
	 * 标题 + 副标签 （高度固定）
	 * @param title
	 * @param value
	 */
	public void setTitleAndValue(String title, String value){
		// The height without a value defaults to the about_item_height dimension.
		setTitleAndValue(title,value,getResources().getDimensionPixelSize(R.dimen.about_item_height));
	}
	public void setTitleAndValue(String title, String value,int heightWithNoValue) {
		bindCommon();
		titleView.setText(title);
		valueView.setText(value);
		// A null or empty value hides the value line and uses heightWithNoValue. Any other value
		// shows the line and sets the row to 72 dp.
		if(TextUtils.isEmpty(value)){
			setHeight(heightWithNoValue);
			valueView.setVisibility(View.GONE);			
		}else{
			setLargeHeight();
			valueView.setVisibility(View.VISIBLE);
		}
	}

	private void setLargeHeight(){
		// Skipped while the view has no layout params yet. When they exist, they must be
		// MarginLayoutParams for the cast to hold.
		if( getLayoutParams() != null ){
			MarginLayoutParams margin = (MarginLayoutParams) getLayoutParams();
			margin.height = Util.dipToPixel(getContext(), 72);
			setLayoutParams(margin);
		}
	}

	private void setHeight(int height){
		if( getLayoutParams() != null ){
			MarginLayoutParams margin = (MarginLayoutParams) getLayoutParams();
			margin.height = height;
			setLayoutParams(margin);
		}
	}
	
	/**
	 * 纯标题
	 * @param title
	 */
	public void setTitle(String title) {
		bindCommon();
		titleView.setText(title);
		valueView.setVisibility(View.GONE);
	}
	
	private void bindCommon() {
		if(mBackgroundId != 0){
			setBackgroundResource(mBackgroundId);
		}
		setOnClickListener(clickListener);
		if(leftPadding != 0){
			// The left padding replaces the title's whole padding, setting top, right and bottom
			// to zero.
			titleView.setPadding(leftPadding, 0, 0, 0);
		}

	}
	
	public void setTitleGravity(int gravity){
		titleView.setGravity(gravity);
	}
	

	private View.OnClickListener clickListener = new SlideTextClickListener(this);
	
	
	public void setTitleDrawable(int res) {

		if (res != 0) {
			Bitmap bitmap = VolleyLoader.getInstance().get(getContext(), res);
			Drawable d = new BitmapDrawable(bitmap);
			d.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
			titleView.setCompoundDrawables(d, null, null, null);
		}
	}

	public void setTitleDrawablePadding(int padding) {
		titleView.setCompoundDrawablePadding(padding);
	}

	public void setValueDrawable(int res) {

	}

	/** Title text size in pixels; 0 or less keeps the size of the layout. */
	public void setTextSize(int size) {
		if (size > 0) {
			// COMPLEX_UNIT_PX reads the size as raw pixels rather than sp.
			titleView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, size);
		}
	}

	/** Square size in pixels of the icons set afterwards; 0 keeps the bitmap's own size. */
	public void setIconSize(int size) {
		iconSize = size;
	}

	/** Top padding of the title, the other paddings kept. */
	public void setFirstPaddingTop(int paddingTop) {
		titleView.setPadding(titleView.getPaddingLeft(), paddingTop, titleView.getPaddingRight(),
				titleView.getPaddingBottom());
	}

	public void setTitleIcon(int resourceByID) {
		if (resourceByID != 0) {
			Bitmap bitmap = VolleyLoader.getInstance().get(getContext(), resourceByID);
			Drawable d = new BitmapDrawable(bitmap);
			// With a positive icon size, the bitmap is scaled into a square; for example, 48 gives
			// 48 by 48 pixels whatever the bitmap's own size.
			if (iconSize > 0) {
				d.setBounds(0, 0, iconSize, iconSize);
			} else
			d.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
			titleView.setCompoundDrawables(d, null, null, null);
		}
	}

	public void setValuePadding(int padding) {
		// The padding is applied only while the value line is visible, so call this after a title
		// and value have been set.
		if(valueView.getVisibility() == View.VISIBLE)
			valueView.setPadding(padding, 0, padding, 0);
	}

	public void setSlideListener(ListenerSlideText listener) {
		this.slideListener = listener;
	}
	
	@Override
	public void setBackgroundResource(int resid){
		super.setBackgroundResource(resid);
	}
	
	@Override
	public void setSubjectColor(int color){
		super.setSubjectColor(color);
		// titleView is null until init assigns it, so earlier calls skip the text colour.
		if(mSubjectColor != 0 && titleView != null)
			titleView.setTextColor(mSubjectColor);
	}

}
