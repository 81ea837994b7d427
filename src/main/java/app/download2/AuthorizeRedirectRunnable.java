/*
 * Performs the redirect after authorization that an AuthResultHandler describes; it acts only when
 * ActionType is goUrl and Url is non-empty. NavIndex "-1" opens the url from the current activity
 * through runOnlineOnUiThread, and any other index opens it in an activity unless the current
 * activity is the bookshelf.
 */
package app.download2;

import android.app.Activity;
import android.text.TextUtils;

import com.torbedor.iReader.Entrance.OnlinePageLauncher;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;

class AuthorizeRedirectRunnable implements Runnable
{
	final AccountJsBridge.AuthResultHandler callback;

	AuthorizeRedirectRunnable(AccountJsBridge.AuthResultHandler callback)
	{
		this.callback = callback;
	}

	@Override
	public void run()
	{
		// Any exception, including one from null fields left by unparseable JSON, is caught and
		// printed.
		try
		{
			Activity act = APP.getCurrActivity();
			if (callback.actionType.equalsIgnoreCase("goUrl"))
			{
				String url = callback.url;
				if (!TextUtils.isEmpty(url))
				{
					if (!(APP.getCurrActivity() instanceof ActivityBookShelf))
					{
						APP.getCurrActivity().finish();
					}
					if (callback.navIndex.equalsIgnoreCase("-1"))
					{
						if (act != null)
						{
							OnlinePageLauncher.runOnlineOnUiThread(act, url,
									false);
						}
					}
					else if (APP.getCurrActivity() instanceof ActivityBookShelf)
					{
						final ActivityBookShelf bookShelf = (ActivityBookShelf) APP
								.getCurrActivity();
					}
					else
					{
						OnlinePageLauncher.openOnlineInActivity(act, url, "");
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}
}
