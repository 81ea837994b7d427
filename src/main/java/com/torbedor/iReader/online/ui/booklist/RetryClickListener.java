/*
 * Reloads the activity's cloud books when the click comes from its retry view; clicks from any
 * other view are ignored.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.view.View;

class RetryClickListener implements View.OnClickListener
{

	final ActivityBookListAddBook activity;


	RetryClickListener(ActivityBookListAddBook activity)
	{
		this. activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		if (v == activity.retryView)
		{
			activity.loadCloudBooks();
		} 

	}

}
