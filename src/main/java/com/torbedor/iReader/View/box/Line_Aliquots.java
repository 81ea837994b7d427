/*
 * Builds a row of equal-width tappable buttons, optionally headed by a subject row that shows a
 * title and a value. Each button is inflated from a frame layout whose first child holds the text
 * and whose second holds a tip badge. A set method creates the container and tags every button
 * with its Aliquot. The select, enable, disable and lookup methods then find buttons by scanning
 * the container's tags for a matching id, so they need a set method to have run first. Taps go to
 * one click listener that is built around this view.
 */
package com.torbedor.iReader.View.box;

import android.annotation.SuppressLint;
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.View.box.listener.AliquotListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;

public class Line_Aliquots extends ABSPluginView{
	protected AliquotListener aliquotListener;
	protected View.OnLongClickListener longClickListener;
	private TextView subjectView;
	private TextView valueView;
	private String subjectText;
	private LinearLayout container;
	private boolean hideValue;
	private boolean canDisable;
	private int margin;
	private int itemStyle;
	public Line_Aliquots(Context context) {
		this(context, null);
	}
	public Line_Aliquots(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void init(Context context, AttributeSet attrs, int defStyle) {
		super.init(context, attrs, defStyle);
		// Indexes 1, 2 and 3 of the point attributes give the subject colour, the value colour and
		// the subject text. Any that are absent leave the fields as they were.
		TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.point);
		if(t.hasValue(1)){
			mSubjectColor = t.getColor(1, 0);
		}
		
		if(t.hasValue(2)){
			mValueColor = t.getColor(2, 0);
		}
		
		if(t.hasValue(3)){
			subjectText = t.getString(3);
		}
		t.recycle();
		// Disabling is off by default, so disableAliquot and disableOthers do nothing until
		// setCanDisable(true) is called.
		canDisable = false;
		
	}
	
	/**
	 * Text appearance style applied to the button texts built afterwards, before their own size
	 * and colour; 0 keeps the layout's look.
	 */
	public void setItemStyle(int textAppearance) {
		itemStyle = textAppearance;
	}

	/**
	 * hideValue is read only when the subject row is built, so this must be called before a set
	 * method.
	 */
	public void setHideValue(){
		hideValue = true;
	}
	
	protected void setValueText(String text){
		if(valueView != null){
			valueView.setText(text);
		}
	}
	
	/**
	 * The body is empty, so a colour passed here is neither stored nor applied. The subject row
	 * takes its colours from the fields filled in init.
	 */
	@Override
	public void setSubjectColor(int color){
	}
	
	/**
	 * 是否允许禁用当前项
	 * @param canDisable
	 */
	public void setCanDisable(boolean canDisable) {
		this.canDisable = canDisable;
	}
	public LinearLayout getContainer(){
		return container;
	}
	/**
	 * This is the side margin in pixels for the text of the button built by setSingleAliquot. A
	 * value of 0 leaves the layout's margins.
	 */
	public void setMargin(int margin){
		this.margin = margin;
	}
	private void addSubjectView(){
		// The row is inflated without a parent and added with its own params: full width, wrapped
		// height, and 10 dp above and below.
		LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.plugin_default_box_subject, null);
		
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(-1, -2);
		p.gravity = Gravity.CENTER_VERTICAL;
		layout.setOrientation(HORIZONTAL);
		subjectView = (TextView)layout.findViewById(R.id.ID__plugin_subject);
		valueView = (TextView)layout.findViewById(R.id.ID__plugin_subject_value);
		p.topMargin = dpToPx(10);
		p.bottomMargin = dpToPx(10);
		subjectView.setText(subjectText);
		if(hideValue){
			valueView.setVisibility(View.GONE);
		}
		addView(layout, p);
		// The subject colour tints both texts. The value colour is applied afterwards, so it wins
		// for the value text when both are set.
		if(mSubjectColor != 0){
			subjectView.setTextColor(mSubjectColor);
			valueView.setTextColor(mSubjectColor);
		}
		if(mValueColor != 0){
			valueView.setTextColor(mValueColor);
		}
		
	}
	/**
	 * Each call adds a new subject row and container beneath any earlier ones. container then
	 * points at the newest, and that is the only one the lookup methods search. A null or empty
	 * list adds nothing.
	 */
	public void setAliquots(ArrayList<Aliquot> aliquots){ 
		int size = aliquots==null?0:aliquots.size();
		if(size>0){
			setOrientation(VERTICAL);
			if(!TextUtils.isEmpty(this.subjectText)){
				addSubjectView();
			}
			container = new LinearLayout(getContext());
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(-1, -2);
			p.gravity = Gravity.CENTER;
			addView(container, p);
			
			// MATCH_PARENT width with weight 1 on every button splits the row evenly. For example,
			// four buttons get a quarter each.
			LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(-1, -2);
			itemParams.weight = 1;
			itemParams.gravity = Gravity.CENTER;
			container.setOrientation(HORIZONTAL);
			for(int i = 0; i < size; i++){
				Aliquot aliquot = aliquots.get(i);
				FrameLayout layout = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.plugin_view_frame_button, null);
				layout.setTag(aliquot);
				container.addView(layout, itemParams);
				// In seek rows, buttons are indented 17 dp from the left.
				if(this instanceof Line_Aliquots_Seek){
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout.getLayoutParams();
					lp.leftMargin = Util.dipToPixel(getContext(), 17);
					layout.setLayoutParams(lp);
				}
				bindAliquot(layout);
			}
		}
	}
	
	/**
	 * Works like setAliquots, but it builds params for each button so that the second button can
	 * be wider.
	 */
	public void setAliquotsEmphasized(ArrayList<Aliquot> aliquots){ 
		int size = aliquots==null?0:aliquots.size();
		if(size>0){
			setOrientation(VERTICAL);
			if(!TextUtils.isEmpty(this.subjectText)){
				addSubjectView();
			}
			container = new LinearLayout(getContext());
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(-1, -2);
			p.gravity = Gravity.CENTER;
			addView(container, p);
			
			
			for(int i = 0; i < size; i++){
				Aliquot aliquot = aliquots.get(i);
				FrameLayout layout = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.plugin_view_frame_button, null);
				layout.setTag(aliquot);
				
				LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(-1, -2);
				// Index 1 weighs 1.3 and the rest weigh 1. With three buttons the middle one gets
				// 1.3 of 3.3, about 39 percent of the width, and the others about 30 percent each.
				if(i == 1){
					itemParams.weight = 1.3f;
				}else{
					itemParams.weight = 1;
				}
				itemParams.gravity = Gravity.CENTER;
				container.setOrientation(HORIZONTAL);
				container.addView(layout, itemParams);
				if(this instanceof Line_Aliquots_Seek){
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout.getLayoutParams();
					layout.setLayoutParams(lp);
				}
				bindAliquot(layout);
			}
		}
	}
	
	/**
	 * @param isNeedListener 返回按钮点击事件
	 * @param gravity 按钮gravity,中对齐：Gravity.CENTER ,顶对齐： Gravity.TOP
	 */
	public void setSingleAliquot(Aliquot aliquot,boolean isNeedListener,int gravity){
		// Builds one button that fills the row. With isNeedListener, the button only gets its
		// drawable as the text background, its own background and the click listener, and text,
		// tip and long click are skipped. Otherwise it is bound like any other button.
		if(aliquot != null){
			setOrientation(VERTICAL);
			if(!TextUtils.isEmpty(this.subjectText)){
				addSubjectView();
			}
			container = new LinearLayout(getContext());
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(-1, -2);
			p.gravity = Gravity.CENTER_VERTICAL;
			addView(container, p);
			LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(-1, -2);
			itemParams.weight = 1.0f;
			itemParams.gravity = gravity;
			FrameLayout layout = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.plugin_view_frame_button, null);
			layout.setTag(aliquot);
			container.addView(layout, itemParams);
			//隔开调整
			TextView textView = (TextView) layout.getChildAt(0);
			// The item style is applied here as well, so it still holds on the listener path,
			// where bindAliquot is skipped.
			if (itemStyle != 0) {
				textView.setTextAppearance(getContext(), itemStyle);
			}
			// The text's FrameLayout params are edited in place, setting both side margins and the
			// given gravity.
			if(margin != 0){
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)textView
						.getLayoutParams();
				params.leftMargin = margin;
				params.rightMargin = margin;
				params.gravity = gravity;
			}
			if(isNeedListener){
				textView.setBackgroundResource(aliquot.mSrcRightDrawableId);
				layout.setBackgroundResource(aliquot.mBackgroundId);
				layout.setOnClickListener(clickListener);
			}else{
				bindAliquot(layout);
			}
		}
	}
	
	/**
	 * Works like setAliquots, but each button gets a 5 dp margin on both sides and no seek indent.
	 */
	public void setAliquotsWithMargin(ArrayList<Aliquot> aliquots , boolean margin){ 
		int size = aliquots==null?0:aliquots.size();
		if(size>0){
			setOrientation(VERTICAL);
			if(!TextUtils.isEmpty(this.subjectText)){
				addSubjectView();
			}
			container = new LinearLayout(getContext());
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(-1, -2);
			p.gravity = Gravity.CENTER;
			addView(container, p);
			LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(-1, -2);
			itemParams.weight = 1;
			itemParams.gravity = Gravity.CENTER;
			itemParams.leftMargin = dpToPx(5);
			itemParams.rightMargin = dpToPx(5);
			for(int i = 0; i < size; i++){
				Aliquot aliquot = aliquots.get(i);
				FrameLayout layout = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.plugin_view_frame_button, null);
				layout.setTag(aliquot);
				container.addView(layout, itemParams);
				bindAliquot(layout);
			}
		}
	}
	protected void bindAliquot(FrameLayout layout){
		// The frame's tag must be an Aliquot, and its children 0 and 1 must be TextViews, as the
		// set methods arrange.
		Aliquot a = (Aliquot)layout.getTag();
		TextView contentView = (TextView)layout.getChildAt(0);
		TextView tipView = (TextView)layout.getChildAt(1);
		// The item style goes first, so the Aliquot's own size and colour below override it.
		if (itemStyle != 0) {
			contentView.setTextAppearance(getContext(), itemStyle);
		}
		contentView.setText(a.mContent);
		// A size of -1 keeps the current size. Any other value goes through setTextSize(float),
		// which reads it as sp.
		if(a.mTextSize != -1){
			contentView.setTextSize(a.mTextSize);
		}
		if(a.mAliquotColor != 0){
			contentView.setTextColor(a.mAliquotColor);
		}
		//绑定中间Drawable
		applyDrawable(contentView, a);
		// The tip is shown when it has text or a background. Otherwise its visibility stays as
		// inflated.
		if(!TextUtils.isEmpty(a.mTipContent)){
			tipView.setVisibility(VISIBLE);
			tipView.setText(a.mTipContent);
		}
		if(a.mTipBackgroundId != 0){
			tipView.setVisibility(VISIBLE);
			tipView.setBackgroundResource(a.mTipBackgroundId);
		}
		layout.setBackgroundResource(a.mBackgroundId);
		layout.setOnClickListener(clickListener);
		// The long-click listener is whatever the field holds at bind time, and it stays null
		// unless a subclass has set it first.
		layout.setOnLongClickListener(longClickListener);
	}
	
	public void selectAliquot(int id){
		// Shows the tip view of the first button with the id. If nothing matches, nothing changes.
		int size = container.getChildCount();
		for(int i = 0; i < size; i++){
			FrameLayout layout = (FrameLayout) container.getChildAt(i);
			Aliquot a = (Aliquot)layout.getTag();
			if(a.mAliquotId == id){
				layout.getChildAt(1).setVisibility(VISIBLE);
				break;
			}
		}
	}
	
	public void deselectAliquot(int id){
		int size = container.getChildCount();
		for(int i = 0; i < size; i++){
			FrameLayout layout = (FrameLayout) container.getChildAt(i);
			Aliquot a = (Aliquot)layout.getTag();
			if(a.mAliquotId == id){
				layout.getChildAt(1).setVisibility(GONE);
				break;
			}
		}
	}
	public void enableAll(){
		int size = container.getChildCount();
		for(int i = 0; i < size; i++){
			FrameLayout layout = (FrameLayout) container.getChildAt(i);
			if(!layout.isEnabled()){
				layout.setEnabled(true);
			}
		}
	}
	public void disableOthers(int id){
		// Enables the button with the id and disables the rest, but only when canDisable is true.
		// Otherwise nothing changes, not even re-enabling the matching button.
		int size = container.getChildCount();
		for(int i = 0; i < size; i++){
			FrameLayout layout = (FrameLayout) container.getChildAt(i);
			Aliquot a = (Aliquot)layout.getTag();
			boolean status = a.mAliquotId == id;
			if(layout.isEnabled() != status)
				if(canDisable){
					layout.setEnabled(status);
				}
		}
	}
	/**
	 * 条目中只保留id的那项可用
	 * @param id
	 */
	public void setEnabledOnly(int id){
		// Unlike disableOthers, this ignores canDisable and always applies.
		int size = container.getChildCount();
		for(int i = 0; i < size; i++){
			FrameLayout layout = (FrameLayout) container.getChildAt(i);
			Aliquot a = (Aliquot)layout.getTag();
			boolean status = a.mAliquotId == id;
			if(layout.isEnabled() != status){
				layout.setEnabled(status);
			}
			
		}
	}
	public void disableAliquot(int id){
		// Only the first matching button is touched, and only when canDisable is true.
		int size = container.getChildCount();
		for(int i = 0; i < size; i++){
			FrameLayout layout = (FrameLayout) container.getChildAt(i);
			Aliquot a = (Aliquot)layout.getTag();
			if(a.mAliquotId == id){
				if(canDisable){
					layout.setEnabled(false);
				}
				break;
			}
		}
	}
	public void enableAliquot(int id){
		// Enabling ignores canDisable.
		int size = container.getChildCount();
		for(int i = 0; i < size; i++){
			FrameLayout layout = (FrameLayout) container.getChildAt(i);
			Aliquot a = (Aliquot)layout.getTag();
			if(a.mAliquotId == id){
				layout.setEnabled(true);
				break;
			}
		}
	}
	public Aliquot getAliquot(int id){
		// Returns the first Aliquot whose id matches, or null if none does.
		int size = container.getChildCount();
		Aliquot a = null;
		for(int i = 0; i < size; i++){
			FrameLayout layout = (FrameLayout) container.getChildAt(i);
			a = (Aliquot)layout.getTag();
			if(a.mAliquotId == id){
				return a;
			}
		}
		return null;
	}
	
	/**
	 * One listener instance is shared by every button, and it reaches this view through the
	 * reference passed in.
	 */
	private View.OnClickListener clickListener = new AliquotClickListener(this);
	public void setAliquotListener(AliquotListener l){
		aliquotListener = l;
	}
	
	@SuppressLint("RtlHardcoded") private void applyDrawable(TextView tv, Aliquot a){
		// The bitmap is loaded by resource id and drawn at its own pixel size on the side named by
		// mGravity.
		if(a.mSrcRightDrawableId != 0){
			Bitmap bitmap = VolleyLoader.getInstance().get(getContext(), a.mSrcRightDrawableId);
			Drawable d = new BitmapDrawable(bitmap);
			d.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
			// Only the exact values LEFT, RIGHT, TOP and BOTTOM match. Anything else, including
			// combined gravities or 0, uses the resource as the text's background instead.
			switch (a.mGravity) {
			case Gravity.LEFT:
				tv.setCompoundDrawables(d, null, null, null);
				
				break;
			case Gravity.RIGHT:
				tv.setCompoundDrawables(null, null, d, null);
				
				break;
			case Gravity.TOP:
				tv.setCompoundDrawables(null, d, null, null);
				
				break;
			case Gravity.BOTTOM:
				tv.setCompoundDrawables(null, null, null, d);
				break;

			default:
				tv.setBackgroundResource(a.mSrcRightDrawableId);
				break;
			}
		}
	}
}
