/*
 * Lays out a vertical cover with an optional ZYToolbar at the top and a NestedScrollWebView
 * filling the rest, and draws a themed shadow under the toolbar. The cover listens to its own web
 * view's events and copies page titles onto the toolbar. Pages can ask for a narrower web view or
 * a see-through title bar through applyWidthEffect and applyAlphaEffect, and reset undoes both.
 * The home menu item shows only in mode 0, and the mode can be set before or after
 * refreshHomeButton looks up that item.
 */
package com.torbedor.iReader.online.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.audio.entry.AudioPlayEntryUtils;
import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.toolbar.ZYToolbar;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.torbedor.iReader.ui.view.NestedScrollWebView;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.iReader.ui.view.widget.titlebar.ImageMenu;

public class OnlineCoverView extends LinearLayout implements OnWebViewEventListener {
	
	/**
	 * Each flag is a distinct bit, so several can be combined with | and tested with &.
	 */
	public static final int FLAG_NAVIGATION = 1;
	public static final int FLAG_MENU = 1 << 1;
	public static final int FLAG_TITLE = 1 << 2;
	public static final int FLAG_PROGRESS = 1 << 3;
	public static final int FLAG_TRENDS = 1 << 4;
	public static final int FLAG_BACKGROUND = 1 << 5;
	
	private Context context;	
	private ZYToolbar toolbar;	
	private PlayTrendsView trendsView;
	private ProgressWebView webView;
	OnCoverEventListener eventListener;
	private ImageMenu titleMenu;
	/**
	 * 0 shows the home menu item; any other value hides it.
	 */
	private int mode = 0;
	private MenuItem homeMenuItem;
	private boolean shadowVisible = true;
	private Drawable shadowDrawable;
	/**
	 * The shadow drawable and its height are loaded only with a title bar. Without one they stay
	 * unset, which turns off the shadow in dispatchDraw and onLayout.
	 */
	private int shadowHeight;

	
	public OnlineCoverView(Context context, boolean hasTitlebar) {
		super(context);
		this.context = context;
		init(hasTitlebar);
	}

	public OnlineCoverView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(true);
	}
	
	public OnlineCoverView(Context context, AttributeSet attrs, int defStyleAttr ) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		init(true);
	}
	
	private void initToolbar(boolean hasTitlebar) {
		if(hasTitlebar) {
			toolbar = new ZYToolbar(getContext());
			toolbar.setNavigationIcon(R.drawable.titlebar_navi_back_icon);
			toolbar.setBackgroundColor(getResources().getColor(R.color.theme_bottom_bar_light));
			
			ViewGroup.LayoutParams toolbarLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					getResources().getDimensionPixelOffset(R.dimen.general_titlebar_height));
			
			toolbar.setLayoutParams(toolbarLp);		
			toolbar.inflateMenu(R.menu.menu_online_coverview);		
			toolbar.setOnMenuItemClickListener(new CoverMenuItemClickListener(this));		
			// This replaces the listener set on the line above, so only CoverMenuItemClickListener
			// receives menu clicks.
			toolbar.setOnMenuItemClickListener(new CoverMenuItemClickListener(this));		
			trendsView = new PlayTrendsView(getContext());
			trendsView.setDefaultPadding();		
			toolbar.addEndView(trendsView);		
			toolbar.setNavigationOnClickListener(new CoverBackClickListener(this));		
			// Index 0 keeps the toolbar above the web view that init adds afterwards.
			addView(toolbar, 0);
			
			shadowDrawable = ThemeManager.getInstance().getDrawable(R.drawable.cloud_slid_bar_layer);
			shadowHeight = ThemeManager.getInstance().getDimensionPixelSize(R.dimen.theme_shadow_up_height);
		}
	}
	
	public void init(boolean hasTitlebar) {
		setOrientation(LinearLayout.VERTICAL);
		initToolbar(hasTitlebar);		
		// Created after initToolbar, so it is added below the toolbar; assigning it to a
		// ProgressWebView field requires NestedScrollWebView to be one.
		webView = new NestedScrollWebView(context);
		webView.setBackgroundColor(Color.WHITE);
		// The cover receives the web view's events and handles them in onWebViewEvent.
		webView.setWebViewEventListener(OnlineCoverView.this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	    webView.setLayoutParams(params);
	    addView(webView);
	} 
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (toolbar != null && toolbar.getVisibility() == VISIBLE && shadowVisible && shadowDrawable != null) {
			// Drawn after the children, so the shadow overlays the top edge of the web view.
			shadowDrawable.draw(canvas);
		}
	}

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
		if (toolbar != null && shadowDrawable != null) {
			// The bounds span the full width, from the toolbar's bottom edge down by shadowHeight.
			// Example: a 144px toolbar and a 12px shadow give 144 to 156.
			shadowDrawable.setBounds(0, toolbar.getMeasuredHeight(), getMeasuredWidth(), toolbar.getMeasuredHeight() + shadowHeight);
		}
    }

	public void setNavigationIconVisible(int visability) {
		// Uses toolbar without a null check, so callers need a cover built with a title bar.
		if (toolbar.getNavigationIcon() != null){
			toolbar.getNavigationIcon().setVisible(visability == VISIBLE, true);
		}
	}
	
	public void refreshHomeButton() {
		if (toolbar.getNavigationIcon() != null){
			toolbar.getNavigationIcon().setVisible(true, true);
		}
		// Cached so updateHomeItem can change its visibility later; until this runs,
		// updateHomeItem only records the mode.
		homeMenuItem = toolbar.getMenu().findItem(R.id.menu_online_coverview_home_id);
		homeMenuItem.setVisible(mode == 0);	
	}
	
	public void updateHomeItem(int mode) {
		this.mode = mode;		
		if(homeMenuItem != null) {
			homeMenuItem.setVisible(mode == 0);
		}		
	}
	
	public void removeTrendsView() {
		// The null check makes repeat calls do nothing; the view is unregistered from the audio
		// play entries before it is removed.
		if (trendsView != null) {
			trendsView.endAnim();
			trendsView.setVisibility(View.GONE);
			AudioPlayEntryUtils.unregisterView(trendsView);
			toolbar.removeView(trendsView);		
			trendsView = null;
		}
	}
	
	public ProgressWebView getWebView() {
		return webView;
	}

	/** The fragment showing this cover; its page's commands reach it. */
	public void setWebFragment(WebFragment fragment) {
		webView.getWebView().setFragment(fragment);
	}

	/** A page asked to be shown this many dip wide (0 or less: the full width). */
	public void applyWidthEffect(int widthDip) {
		ViewGroup.LayoutParams lp = webView.getLayoutParams();
		// Example: 320 becomes Util.dipToPixel(context, 320) pixels, while 0 or -5 gives
		// MATCH_PARENT. Setting the params back requests a new layout.
		lp.width = widthDip > 0 ? Util.dipToPixel(context, widthDip) : ViewGroup.LayoutParams.MATCH_PARENT;
		webView.setLayoutParams(lp);
	}

	/** Takes back what pages asked of the cover: full width, opaque title bar. */
	public void reset() {
		applyWidthEffect(0);
		applyAlphaEffect(255);
	}

	/** A page asked for the title bar's opacity, 0 to 255. */
	public void applyAlphaEffect(int alpha) {
		if (toolbar != null && toolbar.getBackground() != null) {
			// mutate() keeps the alpha change from reaching other users of the same drawable
			// state. The value is clamped, so 300 becomes 255 and -10 becomes 0.
			toolbar.getBackground().mutate().setAlpha(Math.max(0, Math.min(255, alpha)));
		}
	}
	
	public void setProgressListener(OnCoverEventListener progressListener){
		this.eventListener = progressListener;
	}
	
	public void setUrlLoadingListener(ProgressWebView.OnUrlLoadingListener urlLoadingListener){
		webView.setUrlLoadingListener(urlLoadingListener);
	}
	
	public void setWebContentEnabled(boolean enable){
		// Toggles only the web view's refresh ability.
		webView.setRefreshEnabled(enable);
	}
	
	public void loadUrl(String url){
		webView.loadUrl(url);
	}
	
	public void setProgress(int flag){
		// Passes flag to the web view's setCacheMode; no progress value is set here.
		this.webView.setCacheMode(flag);
	}
	
	@Override
	public void onWebViewEvent(CustomWebView view, int type, Object data) {
		switch (type) {
			case 4:
				String title =  (String)data;
				// Event type 4 carries the page title. It is ignored when empty or when it
				// contains "torbedor.com", so the toolbar keeps its previous title.
				if(toolbar != null && !TextUtils.isEmpty(title) && !title.contains("torbedor.com")){
					toolbar.setTitle(title);
				}
				break;
	
			default:
				break;
		}
	}
	
	/**
	 * Callback for cover events, registered through setProgressListener and kept in eventListener.
	 */
	public interface OnCoverEventListener{
		
		public void onCoverEvent(OnlineCoverView coverView, int type, Object data);
		
	}

	public ZYToolbar getToolbar() {
		return toolbar;
	}

	public PlayTrendsView getTrendsView() {
		return trendsView;
	}
	
	public void setShadowVisible(boolean visible) {
		shadowVisible = visible;
		// invalidate makes dispatchDraw run again with the new flag.
		invalidate();
	}

}
