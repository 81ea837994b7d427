/*
 * Switches the channel screen to its no-network state: hides the loading view, shows the
 * no-network search view and redraws the tags container.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.view.View;

class TagsParseErrorRunnable implements Runnable
{
	TagsParseErrorRunnable(ActivityBookListChannel channel)
	{
		this.channel = channel;
	}
	
	final ActivityBookListChannel channel;

	@Override
	public void run()
	{
		channel.loadingView.setVisibility(View.GONE);
		channel.tagsContainer.invalidate();
		channel.noNetSearchView.setVisibility(View.VISIBLE);
		
	
		
	}
	
}
