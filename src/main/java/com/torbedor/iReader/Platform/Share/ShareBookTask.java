/*
 * Wraps a share URL in a Runnable that, when run, passes it to Share.shareBook for the current
 * activity, or does nothing if no activity is current.
 */
package com.torbedor.iReader.Platform.Share;

import android.app.Activity;

import com.torbedor.iReader.app.APP;

/**
 * 分享书籍任务
 */
final class ShareBookTask implements Runnable
{
	final String url;
	
	ShareBookTask(String url)
	{
		this.url = url;
	}
	
	@Override
	public void run()
	{
		Activity activity = APP.getCurrActivity();
		if (activity != null)
		{
			Share.getInstance().shareBook(activity, url, "", null);
		}
	}
}
