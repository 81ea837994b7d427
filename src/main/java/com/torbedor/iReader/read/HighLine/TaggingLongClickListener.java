/*
 * Consumes every long click on the view it is attached to by returning true.
 */
package com.torbedor.iReader.read.HighLine;

import android.view.View;

class TaggingLongClickListener implements View.OnLongClickListener
{

	final TaggingViewExtended	host;

	TaggingLongClickListener(TaggingViewExtended host)
	{
		this.host = host;
	}

	@Override
	public boolean onLongClick(View v)
	{
		return true;
	}

}
