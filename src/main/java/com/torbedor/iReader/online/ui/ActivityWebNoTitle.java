/*
 * Shows the same web screen as ActivityWeb, but full screen, with the top WebFragment's toolbar
 * hidden, pull-to-refresh disabled and an image button laid over the top-left corner. The back key
 * and the overlay button close the activity instead of stepping back through the web history, and
 * the result code is 24576. Result code 4100 from a child activity is passed to the page by
 * calling the named JavaScript function with one argument.
 */
package com.torbedor.iReader.online.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.download2.WebJsBridge;
import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.WebFragment;

public class ActivityWebNoTitle extends ActivityWeb {

	private ImageView backButton;

	@SuppressLint("RtlHardcoded")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, which builds the content and the cover fragments these
		// helpers look up.
		disableWebRefresh();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		// The force-not-fullscreen flag is cleared first so the fullscreen flag can take effect.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		hideWebToolbar();
		backButton = new ImageView(this);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.LEFT | Gravity.TOP;
		backButton.setImageResource(R.drawable.game_center__html_game_view__back_icon);
		// addContentView lays the button over the existing content instead of replacing it.
		addContentView(backButton, lp);
	}

	public void disableWebRefresh() {
		// Each helper does nothing, or returns null, when the top cover fragment is missing or is
		// not a WebFragment.
		if (getCoverFragmentManager().getTopFragment() == null || !(getCoverFragmentManager().getTopFragment() instanceof WebFragment)) {
			return ;
		}
		WebFragment f = (WebFragment) getCoverFragmentManager().getTopFragment();
		f.getProgressWebView().disableRefresh();
	}

	@Override
	protected boolean isEnableGuesture() {
		return false;
	}

	/**
	 * 隐藏Web工具栏
	 */
	public void hideWebToolbar() {
		if (getCoverFragmentManager().getTopFragment() == null || !(getCoverFragmentManager().getTopFragment() instanceof WebFragment)) {
			return ;
		}
		WebFragment f = (WebFragment) getCoverFragmentManager().getTopFragment();
		Toolbar toolbar = f.getToolbar();
		if (toolbar != null && toolbar.getVisibility() == View.VISIBLE) {
			toolbar.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取WebView
	 */
	public WebView getWebView() {
		if (getCoverFragmentManager().getTopFragment() == null || !(getCoverFragmentManager().getTopFragment() instanceof WebFragment)) {
			return null;
		}
		WebFragment f = (WebFragment) getCoverFragmentManager().getTopFragment();
		return f.getWebView();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The listener is attached here, after onCreate has created backButton.
		backButton.setOnClickListener(new BackButtonClickListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key always finishes, even when the web view could go back.
			finish();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent arg2) {
		switch (resultCode) {
		case 4100:
			// The callback name and its single argument come from the result's extras; an empty
			// name skips the call.
			String methodName = arg2.getStringExtra("CallBackMethod");
			String extra = arg2.getStringExtra("CallBackExtra");
			if (!TextUtils.isEmpty(methodName)) {
				WebView webView = getWebView();
				if (webView != null) {
					WebJsBridge.callJsWithOneArg(webView, methodName, extra);
				}
			}
			break;

		default:
			break;
		}
		// Base handling runs for every result code, after the callback.
		super.onActivityResult(requestCode, resultCode, arg2);
	}

	@Override
	public void finish() {
		// Set before ActivityWeb.finish runs, so the result stays 24576 even in the mode where
		// that method starts the bookshelf instead of setting a result.
		setResult(24576);
		super.finish();
		Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
	}
}
