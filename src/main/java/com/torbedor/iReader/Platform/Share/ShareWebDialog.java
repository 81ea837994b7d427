/*
 * Centered dialog hosting a CustomWebView that loads a share page, either from a given URL or
 * built from a book id. Its size comes from the screen: web view width is two thirds of a capped
 * height and its height is four thirds of that width. A JS bridge named TorbeDorJS is installed
 * before loading. An error overlay can be swapped in over the web view, and share results are
 * posted through ShareStatusJsRunnable.
 */
package com.torbedor.iReader.Platform.Share;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.online.ui.CustomWebView;
import com.torbedor.iReader.online.ui.OnWebViewEventListener;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;

public class ShareWebDialog extends Dialog {
	
	CustomWebView webView;
	private String url;
	private String bookId;
	private View errorView;
	private ImageView errorImage;
	private OnShareSuccessListener listener;

	public ShareWebDialog(Context context, String bookId, OnShareSuccessListener listener) {
		// Passing a null url makes loadUrl build the page address from bookId.
		this(context, null, bookId, listener);
	}

	public ShareWebDialog(Context context, String url, String bookId, OnShareSuccessListener listener) {
		super(context, R.style.dialog_default);
		this.url = url;
		this.bookId = bookId;
		this.listener = listener;
		initView(context);
	}
	
	protected void initView(Context context) {
		View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
		// Usable height is the display height minus the status bar; gap holds the display width.
		int height = DeviceInfor.DisplayHeight(context) - Util.getStatusBarHeight();
		int gap = DeviceInfor.DisplayWidth(context);
		int mHeight = height;
		// In portrait the height is capped at 450dp; in landscape the full usable height is kept.
		// For example, a 1800px height, 1080px width and 450dp equal to 1350px give mHeight 1350.
		if(mHeight > gap){
			int max = Util.dipToPixel(context, 450);
			mHeight = Math.min(max, mHeight);
		}
		// Continuing the example, width = 1350*2/3 = 900px.
		int width = (int) (mHeight*2.0/3.0);
		setContentView(rootView);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		getWindow().setAttributes(lp);
		// Touches outside do not close it; the close icon or the back key must be used.
		setCanceledOnTouchOutside(false);
		errorImage = (ImageView) rootView.findViewById(R.id.detail_share_close);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) errorImage.getLayoutParams();
		// The close icon scales with mHeight at 30/450, multiplied before the division: 1350 gives
		// a 90px icon with a 60px top margin.
		int size = mHeight * 30/450;
		params.width = size;
		params.height = size;
		params.topMargin = size*2/3;
		errorImage.setLayoutParams(params);
		errorImage.setOnClickListener(createCloseListener());
		// In night mode the close icon gets a tint; otherwise any earlier tint is cleared.
		if (PluginRely.getEnableNight()) {
			errorImage.setColorFilter(getContext().getResources().getColor(R.color.color_99_000000));
		} else {
			errorImage.clearColorFilter();
		}
		webView = (CustomWebView) rootView.findViewById(R.id.web_view);
		android.view.ViewGroup.LayoutParams wvlp = webView.getLayoutParams();
		wvlp.width = width;
		// With width 900px the web view is 1200px tall.
		wvlp.height = width*4/3;
		webView.setLayoutParams(wvlp);
		webView.init(createWebListener());
		// 设置滚动条是否有 
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setInDialog(true);
		webView.setOnKeyListener(new BackKeyListener(this));
		initJsBridge();
		loadUrl();
	}

	public void notifyShareSuccess(int code) {
		// The code is handed to ShareStatusJsRunnable through the application's post method
		// instead of being handled here.
		IreaderApplication.getInstance().post(new ShareStatusJsRunnable(this, code));
	}

	private View.OnClickListener createCloseListener() {
		return new DismissClickListener(this);
	}

	@SuppressLint("JavascriptInterface")
	private void initJsBridge() {
		webView.addJavascriptInterface(new JavascriptAction(webView), "TorbeDorJS");
	}

	private void loadUrl(){
		// A URL is built only when none was given and bookId is non-empty; otherwise the given url
		// is loaded as is.
		if(TextUtils.isEmpty(url) && !TextUtils.isEmpty(bookId)){
			url = URL.URL_SHARE_WEBVIEW+"&bid="+bookId;
			url = PluginRely.appendURLParam(url);
		}
		// Old history is cleared so that going back cannot return to an earlier page in this view.
		webView.clearHistory();
		webView.loadUrl(url);
	}
	
	private OnWebViewEventListener createWebListener() {
		return new WebViewEventListener(this);
	}

	private void createErrorView() {
		// The error view is inflated once and reused; a click on it triggers ReloadClickListener.
		if (errorView == null) {
			errorView =  View.inflate(getContext(), R.layout.online_error, null);
			errorView.setOnClickListener(new ReloadClickListener(this));
		}
	}

	final void showErrorView() {
		createErrorView();
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(Util.dipToPixel(getContext(), 300), Util.dipToPixel(getContext(), 400));
		ViewGroup parent = (ViewGroup) webView.getParent();
		if(parent != null){
			// The view is detached from any earlier parent first, because adding a view that
			// already has a parent throws IllegalStateException.
			if (errorView.getParent() != null)
				((ViewGroup) errorView.getParent()).removeView(errorView);
			parent.addView(errorView, lp);
		}
	}

	final void hideErrorView() {
		// Does nothing when the error view was never created or is already detached.
		if (errorView != null && errorView.getParent() != null)
			((ViewGroup) errorView.getParent()).removeView(errorView);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean handled;
	    switch (keyCode) {
	        case KeyEvent.KEYCODE_BACK : {
	        	// Back steps the web view back and then closes the dialog, so it always dismisses;
	        	// returning true consumes the key.
	        	webView.goBack();
	        	this.dismiss();
	            handled = true;
	            break;
	        }
	
	        default: {
	            handled = super.onKeyDown(keyCode, event);
	            break;
	        }
	    }
	
	    return handled;
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}
}
