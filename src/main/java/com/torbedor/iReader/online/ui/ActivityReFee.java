/*
 * Shows the web page from the "url" extra in a full-screen window anchored to the bottom, with a
 * close button and a title block pushed down by a quarter of the screen's longer side. onStart
 * loads the page once. The back key walks the web history and, when none is left, posts message
 * 603, the same code handleMessage answers by notifying OnlineDownloadHelper and finishing.
 * Results from other activities can reload the page, call a page script, or close the window when
 * the page is blank.
 */
package com.torbedor.iReader.online.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.download.PackDownloadManager;
import cartoon.cache.CartoonEvent;
import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Entrance.WeixinIntentHandler;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cartoon.CartoonHelper;
import com.torbedor.iReader.online.OnlineDownloadHelper;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;

public class ActivityReFee extends ActivityOnlineBase{
	
	/**
	 * Set on the first onStart, so later onStart calls, such as after returning from another
	 * activity, do not reload the page.
	 */
	private boolean mLoaded;
	private String mPageUrl;
	private ViewGroup mTitle;
	
	private OnWebViewEventListener mWebViewListener = new ReFeeWebListener(this);
	
	TextView mOrderTitle;
	
	@Override
	public boolean handleMessage(Message msg)
	{
		boolean ret = false;
		switch (msg.what)
		{
		case 101:
			// Message 101 closes the window only when the web view has no history to go back to.
			if (!mCustomWebView.canGoBack()) {
				finish();
			}
			ret = true;
			break;
		case 603:
		{
			OnlineDownloadHelper.getInstance().onFeeFinished();
			hideProgressDialog();
			finish();
			ret = true;
			break;
		}
		case 80050:
			hideProgressDialog();
			finish();
			ret = true;
			break;	
		case 90018:
			APP.showToast(APP.getString(R.string.quit_auto_read));
			ret = true;
			break;
		case 910017:
			CartoonEvent event = (CartoonEvent) msg.obj;
			CartoonHelper.setLoadListener(event);
			ret = true;
			break;
		default:
			break;
		}
		// The || short-circuits, so the base class sees only messages this switch leaves
		// unhandled.
		return ret || super.handleMessage(msg);
	}
	
	@Override
	protected boolean isSupportTranslucentBar() {
		return false;
	}

	@Override
	protected void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		setContentView(R.layout.online_fee);
		PackDownloadManager.getInstance().setAutoStart(true);
		mTitle = (ViewGroup) findViewById(R.id.online_title);
		mOrderTitle = (TextView) findViewById(R.id.tv_order_title);

		// Passing false edits the params in place before the first layout, so no setLayoutParams
		// call is needed yet.
		updateTopMargin(false);
		
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.gravity = Gravity.BOTTOM;
		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.MATCH_PARENT;
		params.flags |= LayoutParams.FLAG_LAYOUT_IN_SCREEN | LayoutParams.FLAG_LAYOUT_INSET_DECOR;
		getWindow().setAttributes(params);
		findViewById(R.id.online_fee_x).setOnClickListener(new ReFeeCloseClickListener(this));
		mCustomWebView = (CustomWebView) findViewById(R.id.online_fee_webview);
		mCustomWebView.init(mWebViewListener);
		Intent intent = getIntent();
		if (intent != null) {
			mPageUrl = intent.getStringExtra("url");
		}
	}
	
	@Override
	protected boolean isEnableGuesture() {
		return false;
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	private void updateTopMargin(boolean isSetParams) {
		LinearLayout.LayoutParams pm = (LinearLayout.LayoutParams) mTitle.getLayoutParams();
		if (APP.isInMultiWindowMode) {
			pm.topMargin = Util.dipToPixel2(this, 100);
		} else {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Takes the smaller side, then swaps to the other one, so width ends up as the longer
			// side. Example: 1080x1920 gives a minimum of 1080, which equals widthPixels, so width
			// becomes 1920 and topMargin is 480.
			int width = dm.widthPixels < dm.heightPixels ? dm.widthPixels : dm.heightPixels;
			if (width == dm.widthPixels) {
				width = dm.heightPixels;
			} else {
				width = dm.widthPixels;
			}
			pm.topMargin = width / 4;
		}
		if (isSetParams) {
			mTitle.setLayoutParams(pm);
		}
	}
	
	@Override
	public void onCustomMultiWindowChanged(boolean isInMultiWindowMode) {
		super.onCustomMultiWindowChanged(isInMultiWindowMode);
		// The window size changes here, so the margin is recomputed and applied with
		// setLayoutParams to request a new layout.
		updateTopMargin(true);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		if(!mLoaded){
			mLoaded = true;
			if (mPageUrl != null) {
				mCustomWebView.loadUrl(mPageUrl);
			} else {
				// With no URL there is nothing to show, so the window closes at once.
				finish();
			}
		}
	}
	
	@Override
	public void finish()
	{
		super.finish();
		Util.overridePendingTransition(this, 0, R.anim.slide_out_bottom_500);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean flag = true;
		switch (keyCode)
		{
		// Key codes 24 and 25 are consumed here and in onKeyUp with no action, so the base class
		// never receives them.
		case 24 :
		case 25 :
			break;
		case KeyEvent.KEYCODE_BACK:
			if (mCustomWebView.canGoBack()) {
				mCustomWebView.goBack();
			} else {
				// With no page left to go back to, this posts the code that handleMessage's 603
				// branch answers by finishing.
				APP.sendEmptyMessage(603);
			}
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		boolean flag = true;
		switch (keyCode)
		{
		case 24 :
		case 25 :
			break;
		default:
			flag = super.onKeyUp(keyCode, event);
			break;
		}
		return flag;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ActivityWeb and ActivityWebNoTitle finish with this result code, and the page is then
		// told through its clientWindowClose script function. The check runs before, and apart
		// from, the request-code switch.
		if (resultCode == 24576) {
			mCustomWebView.loadUrl("javascript:clientWindowClose()");
		}
		switch (requestCode) {
		case 8451:
		case 28672:
			// For these two request codes, a result of -1 reloads the original URL. Any other
			// result, or a missing URL, closes the window only if the page is blank.
			if (resultCode == -1) {
				if (!StringUtil.isEmptyNull(mPageUrl) && mCustomWebView != null) {
					mCustomWebView.loadUrl(mPageUrl);
				} else {
					closeIfBlank();
				}
			} else {
				closeIfBlank();
			}
			break;
		default:
		}
	}
	
	private void closeIfBlank() {
		if (mCustomWebView != null) {
			String title = mCustomWebView.getTitle();
			// A null or empty title, or "about:blank", counts as blank; the pending author-login
			// flag is cleared before finishing.
			if (StringUtil.isEmpty(title) || TextUtils.equals("about:blank", title)) {
				WeixinIntentHandler.setAuthorLoginPending(false);
				finish();
			}
		}
	}
}
