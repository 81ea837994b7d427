/*
 * Opens the online web screen of ActivityOnline with night shading turned off on its title and
 * layout. The "needStartBookShelf" extra switches to a mode that ignores gestures and theme
 * changes and, on finish, starts ActivityBookShelf instead of returning result 24576. The
 * "haveDownloadManager" extra adds the menu_web items to the toolbar of the top WebFragment.
 */
package com.torbedor.iReader.online.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.View.box.NightShadowFrameLayout;
import com.torbedor.iReader.View.box.NightShadowRelativeLayout;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.fileDownload.DownloadReceiver;
import com.torbedor.iReader.toolbar.ZYToolbar;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.WebFragment;

public class ActivityWeb extends ActivityOnline {

	/**
	 * Read once in onCreate; isEnableGuesture, onThemeChanged and finish all branch on it.
	 */
	private boolean needStartBookShelf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			needStartBookShelf = extras.getBoolean("needStartBookShelf", false);
			if (needStartBookShelf) {
				if (!ActivityBookShelf.isStarted) {
					// The window is made opaque only when the bookshelf has not been started yet.
					Util.convertActivityFromTranslucent(this);
				}
				setGuestureEnable(false);
			}
		}
		if (intent != null) {
			boolean flag = intent.getBooleanExtra("haveDownloadManager", false);
			if (flag) {
				addWebMenu();
			}
		}
	}

	@Override
	public void initContentView() {
		setContentView(R.layout.online);
		NightShadowRelativeLayout shadow = (NightShadowRelativeLayout) findViewById(R.id.online_title);
		shadow.setNightEnabled(false);
		NightShadowFrameLayout shadowLayout = (NightShadowFrameLayout) findViewById(R.id.online_layout);
		shadowLayout.setShadowEnabled(false);
		mOnlineLayout = (ViewGroup) findViewById(R.id.online_layout);
	}

	private void addWebMenu() {
		// Adds the menu only when the top cover fragment is a WebFragment; otherwise nothing
		// happens.
		if (getCoverFragmentManager().getTopFragment() instanceof WebFragment) {
			WebFragment f = (WebFragment) getCoverFragmentManager().getTopFragment();
			ZYToolbar toolbar = f.getToolbar();
			toolbar.inflateMenu(R.menu.menu_web);
			toolbar.setOnMenuItemClickListener(new WebToolbarMenuListener(this));
		}
	}

	@Override
	public void onThemeChanged(boolean isDay) {
		if (!needStartBookShelf) {
			super.onThemeChanged(isDay);
		}
	}

	@Override
	protected boolean isEnableGuesture() {
		return !needStartBookShelf && super.isEnableGuesture();
	}

	@Override
	public void finish() {

		// Detaches any web view from the shared DownloadReceiver before the activity closes.
		DownloadReceiver.getInstance().setWebView((CustomWebView) null);

		if (needStartBookShelf) {
			Intent intent = new Intent(this, ActivityBookShelf.class);
			startActivity(intent);
		} else {
			// ActivityReFee answers this result code by calling the page's clientWindowClose
			// function.
			setResult(24576);
		}

		super.finish();
		Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
	}
}
