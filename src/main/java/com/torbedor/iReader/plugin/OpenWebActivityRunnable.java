/*
 * Clears the current book status, then opens the in-app web activity for a URL, passing the
 * navigation index and a right-hand label string.
 */
package com.torbedor.iReader.plugin;

import android.app.Activity;
import android.content.Intent;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.online.ui.ActivityWeb;
import com.torbedor.iReader.tools.Util;

class OpenWebActivityRunnable implements java.lang.Runnable
{
	final PluginPlatform platform;
	final Activity activity;
	final String urlPage;
	final int captionIndex;
	final String path;

	OpenWebActivityRunnable(final PluginPlatform platform,Activity activity,String url,int catalog,String path)
	{
		this.activity = activity;
		this.platform = platform;
		this.urlPage  =url;
		this.captionIndex = catalog;
		this.path = path;
	}
	public void run()
	{
		APP.clearBookStatus();
		final Intent intent = new Intent(activity, ActivityWeb.class);
		intent.putExtra("url", urlPage);
		intent.putExtra("naviIndex",captionIndex);
		intent.putExtra("rightStr",path);
		// The result comes back to the activity under request code 4099, and the slide-left
		// transition is applied right after the start.
		activity.startActivityForResult(intent, 4099);
		Util.overridePendingTransition(activity,
				R.anim.push_left_in, R.anim.push_left_out);
	}

}
