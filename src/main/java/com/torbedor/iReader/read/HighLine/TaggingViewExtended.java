/*
 * Shows a note's HTML inside a transparent WebView and reports the rendered content size back to
 * Java. The constructor strips in-page anchor links, inserts the rest into an HTML template from a
 * raw resource at the ${BODYHTML} marker, and configures the view; loadContent must then be called
 * to render it. Page script calls adjustContentRealWidth on the HTMLOUT bridge, which scales the
 * size and hands it to the SizeListener on the UI thread.
 */
package com.torbedor.iReader.read.HighLine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import dns.DnsManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 划线批注页面Text显示和计算。
 * 用WebView显示网页
 * 
 */
@SuppressLint("ViewConstructor")
@SuppressWarnings("deprecation")
public class TaggingViewExtended extends WebView {

	public interface SizeListener {
		public void onSize(int w, int h);
	}

	public interface LinkListener {
		public void onLink(String url);
	}

	private String html = null;
	public int contentWidth, contentHeight;
	private int viewWidth;
	SizeListener sizeListener = null;
	LinkListener linkListener = null;
	Activity activity = null;

	public class JavaScriptInterface {
		final TaggingViewExtended owner = TaggingViewExtended.this;

		@JavascriptInterface
		public void adjustContentRealWidth(final double width, final double height) {
			// Sizes arrive in CSS pixels and are scaled by screen density; 150 at density 2.0
			// gives 300 device pixels.
			contentWidth = (int) (width * getResources().getDisplayMetrics().density);
			contentHeight = (int) (height * getResources().getDisplayMetrics().density);
			if (sizeListener != null) {
				// Bridge calls arrive on a WebView background thread, so the listener is posted to
				// the UI thread through the activity.
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						sizeListener.onSize(contentWidth, contentHeight);
					}
				});
			}
		}

		@Override
		@JavascriptInterface
		public String toString() {
			return "HTMLOUT";
		}
	}

	public TaggingViewExtended(Context context, String html, int maxWidth, int w, int h) {
		super(context);
		// The context must be an Activity, since it is cast here and later used to post size
		// callbacks.
		activity = (Activity) context;

		ArrayList<String> links = new ArrayList<String>();
		Matcher matcher = Pattern.compile("<a.*?href=\"(.*?)\".*?>.*?</a>").matcher(html);
		while (matcher.find()) {
			// Only anchors whose href starts with optional spaces and '#' are collected; each such
			// whole element is then removed from the HTML, and other links stay.
			Matcher matcher2 = Pattern.compile("<a.*?href=\" *?#(.*?)\".*?>.*?</a>").matcher(matcher.group());
			if (matcher2.find()) {
				links.add(matcher2.group());
			}
		}
		for (int i = 0; i < links.size(); i++) {
			html = html.replace(links.get(i), "");
		}

		viewWidth = maxWidth;
		this.html = readTemplate();
		this.html = this.html.replace("${BODYHTML}", html);
		setupWebView(context);
	}

	void setupWebView(Context context) {
		getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// JavaScript must be on for the page to call the HTMLOUT bridge added below.
		getSettings().setJavaScriptEnabled(true);
		setSaveEnabled(true);
		Util.fixWebView(this);
		addJavascriptInterface(new JavaScriptInterface(), "HTMLOUT");
		setBackgroundColor(0x00000000);
		removeJavascriptInterface("searchBoxJavaBridge_");
		removeJavascriptInterface("accessibility");
		removeJavascriptInterface("accessibilityTraversal");
		getSettings().setSavePassword(false);

		TaggingWebViewClient webViewClient = new TaggingWebViewClient(this);
		setWebViewClient(webViewClient);
		setWebChromeClient(new TaggingChromeClient(this));
		setOnLongClickListener(new TaggingLongClickListener(this));
	}

	public void loadContent() {
		this.loadDataWithBaseURL("file:///", html, "text/html", "UTF-8", "");
	}

	public void setSizeListener(SizeListener l) {
		sizeListener = l;
	}

	public void setLinkListener(LinkListener l) {
		linkListener = l;
	}

	public String readTemplate() {
		InputStream openRawResource = null;
		try {
			openRawResource = APP.getAppContext().getResources().openRawResource(R.raw.tagingview_ex);
			// Reads the whole template in one read sized by available(), decodes it as UTF-8, and
			// returns null if reading fails.
			byte[] buffer = new byte[openRawResource.available()];
			openRawResource.read(buffer);
			return new String(buffer, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (openRawResource != null) {
				try {
					openRawResource.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	@Override
	public void loadUrl(String url) {
		// Every URL load is passed through DnsManager's resolveHost first.
		super.loadUrl(DnsManager.getInstance().resolveHost(url));
	}
}
