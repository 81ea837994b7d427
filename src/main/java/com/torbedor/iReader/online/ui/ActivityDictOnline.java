/*
 * Shows a dictionary web page in a CustomWebView, in a window with a transparent background,
 * loading the URL passed as the "url" extra. The toolbar, inflated from menu_dict, steps back and
 * forward through the page history or reloads the page. The navigation button stops any loading
 * before handing off to the base class.
 */
package com.torbedor.iReader.online.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.tools.Util;

/** 
 * 功能描述: 各种字典
 *
 */
public class ActivityDictOnline extends ActivityOnlineBase
{
	/**
	 * Taken from the launching intent's "url" extra and passed to loadUrl unchanged, so it is null
	 * when the extra is absent.
	 */
	private String mPageUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dict_online);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		getWindow().getDecorView().setBackgroundDrawable(null);
		mPageUrl = getIntent().getStringExtra("url");
		initWebView();
	}

	private void initWebView()
	{
		mCustomWebView =  (CustomWebView) findViewById(R.id.dict_webview);
		mCustomWebView.init(mWebViewListener);
		loadDictUrl(mPageUrl);
	}

	private void loadDictUrl(String url)
	{
		// History is cleared before the load, so the back item cannot return to pages from before
		// this dictionary page.
		mCustomWebView.clearHistory();
		mCustomWebView.loadUrl(url);
	}
	
	@Override
	public void finish()
	{
		super.finish();
		Util.overridePendingTransition(this, 0, R.anim.options_panel_exit);
	}
	
	@Override
	public void onNavigationClick(View view)
	{
		try
		{
			// Wrapped so that a failure while stopping the page still lets super.onNavigationClick
			// run.
			mCustomWebView.stopLoading();
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		super.onNavigationClick(view);
	}

	@Override
	public boolean onToolMenuItemClick(MenuItem item)
	{
        switch (item.getItemId())
		{
		case R.id.menu_dict_baidu_goback2_id:
			if (mCustomWebView.canGoBack())
			{
				mCustomWebView.goBack();
			}
			break;

		case R.id.menu_dict_goforward2_id:
			if (mCustomWebView.canGoForward())
			{
				mCustomWebView.goForward();
			}
			break;

		case R.id.menu_dict_refresh_id:
			mCustomWebView.reload();
			break;
		
		default:
			return super.onToolMenuItemClick(item);
		}
		// Only the three handled items reach this line, and each one reports the click as
		// consumed.
		return true;
	}
	
	@Override
	public void assembleToolbar()
	{
		mToolbar.inflateMenu(R.menu.menu_dict);
		mToolbar.setNavigationIcon(R.drawable.dict_online_back);
	}
	
	@Override
	protected boolean isThemeToolbar()
	{
		return false;
	}
	
	@Override
	protected boolean isEnableGuesture() {
		return false;
	}

	/**
	 * Field initializers run during construction, so this listener already exists when onCreate
	 * reaches initWebView, even though it is declared further down.
	 */
	private OnWebViewEventListener mWebViewListener = new DictWebViewListener(this);
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume and replaces whatever background the toolbar had with an opaque
		// dark grey.
		mToolbar.setBackgroundColor(0xff222222);
	}
}
