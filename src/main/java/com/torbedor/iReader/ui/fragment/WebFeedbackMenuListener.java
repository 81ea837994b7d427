/*
 * Toolbar menu handler that opens the feedback page in a new web fragment. It first logs a
 * "myFeedback" event, with URL parameters appended to the page.
 */
package com.torbedor.iReader.ui.fragment;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.online.OnlineHelper;

class WebFeedbackMenuListener implements Toolbar.OnMenuItemClickListener {
	final WebFragment fragment;

	WebFeedbackMenuListener(WebFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		final OnlineHelper helper = (OnlineHelper) fragment.mHelper;
		// Nothing opens while the helper is paused, but the click is still consumed.
		if (!helper.mIsPause) {
            BEvent.event("myFeedback");
			fragment.pushFragment(WebFragment.newInstanceWithUrl(URL.appendURLParam(URL.URL_MY_FEEDBACK)));
		}
		return true;
	}
}
