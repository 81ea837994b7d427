/*
 * Builds a presenter for a placement id from the ad that AdManager currently selects for it. A
 * presenter is made only when that ad's platform id is 0 and the id is "6", which gives an
 * ImageAdView; every other case returns null.
 */
package app.ad.view;

import android.app.Activity;
import android.view.ViewGroup;

import app.ad.AdCandidate;

import com.torbedor.ad.AdManager;

import ad.view.ImageAdView;

public class AdPresenterFactory
{

	public static AdPresenter createPresenter(Activity activity, String id, ViewGroup parentLayout)
	{
		AdPresenter adPresenter;
		AdCandidate adSpace = AdManager.getInstance().getAdSpace(id);
		if (adSpace != null
			&& adSpace.getAd().getPlatform().getId() == 0)
		{
			adPresenter = createPresenterByType(activity, id, parentLayout, adSpace);
		}
		else
		{
			adPresenter = null;
		}

		return adPresenter;
	}

	private static AdPresenter createPresenterByType(Activity context, String id, ViewGroup parent,
													 AdCandidate adSource)
	{
		if (id.equals("6")) {
			return new ImageAdView(context, id, parent, adSource);
		}

		return null;
	}
}
