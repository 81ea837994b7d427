/*
 * Shows the authorization page in a full-window WebView dialog and watches page loads for the
 * redirect address. The first load whose URL begins with redirectBase closes the dialog, parses
 * that URL's query and fragment parameters, and reports them to the listener as complete, or as an
 * error when an error parameter is present. Load failures dismiss the dialog and report an error.
 * Back with no page history left dismisses it and reports cancel. setupWindow must run before
 * setupWebView, because the latter adds the WebView to the layout that setupWindow creates.
 */
package oauth;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

public class AuthDialog extends Dialog implements View.OnTouchListener {
	private WebView webView;
	private RelativeLayout layout;

	private AuthListener listener;
	private String authorizeUrl;
	private String redirectBase;

	public AuthDialog(Context context, String authorizeUrl, String redirectBase, AuthListener listener) {
		super(context);
		this.listener = listener;
		this.authorizeUrl = authorizeUrl;
		this.redirectBase = redirectBase;
		// The redirect match in onPageStarted uses startsWith, which is true for every URL when
		// the prefix is empty.
		if (TextUtils.isEmpty(this.redirectBase)) {
			throw new IllegalArgumentException("redirectBase empty");
		}

		setupWindow(context);
		setupWebView(context);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public void onBackPressed() {
		// Back first walks the WebView history; the dialog closes and cancel is reported only when
		// no earlier page is left.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
			if (listener != null) {
				listener.onCancel();
			}
		}
	}

	private void setupWindow(Context context) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
		// Resizes the window when the soft keyboard opens, so the page's input fields stay
		// reachable.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		layout = new RelativeLayout(getContext());
		addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void setupWebView(Context context) {
		webView = new WebView(context);
		final WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSavePassword(false);
		webView.setWebViewClient(new RedirectClient());
		webView.loadUrl(authorizeUrl);

		webView.requestFocus();
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Kept hidden until onPageFinished shows it, so the page is not seen while the first load
		// is still in progress.
		webView.setVisibility(View.INVISIBLE);

		// Removes any JavaScript interfaces registered under these names, so page script cannot
		// call into them.
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		webView.removeJavascriptInterface("accessibility");
		webView.removeJavascriptInterface("accessibilityTraversal");

		webView.getSettings().setSavePassword(false);
		layout.addView(webView);
	}

	private void handleRedirect(WebView view, String url) {
		Bundle values = UrlParams.parseUrl(url);

		// An error parameter with any value selects onError; otherwise the whole Bundle, including
		// code and state, goes to onComplete.
		final String error = values.getString(OAuthConstants.ERROR);
		if (listener != null) {
			if (error == null) {
				listener.onComplete(values);
			} else {
				listener.onError();
			}
		}
	}

	class RedirectClient extends WebViewClient {
		/**
		 * Set once, so later loads of a redirect URL get the default handling.
		 */
		private boolean redirectHandled = false;

		private RedirectClient() {
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// The dialog is dismissed before the listener hears of the failure.
			AuthDialog.this.dismiss();
			if (listener != null) {
				listener.onError();
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Handle only the first redirect to the callback address.
			if (url.startsWith(redirectBase) && !redirectHandled) {
				redirectHandled = true;
				// The dialog closes and loading stops, so the redirect page is never shown;
				// handleRedirect runs between the two steps.
				AuthDialog.this.dismiss();
				handleRedirect(view, url);
				view.stopLoading();
			} else {
				super.onPageStarted(view, url, favicon);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Shows the WebView after any page finishes, including the first one.
			webView.setVisibility(View.VISIBLE);
		}
	}
}
