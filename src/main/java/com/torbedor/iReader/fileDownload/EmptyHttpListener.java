/*
 * Takes HTTP events from a channel and ignores every one, so postCallback sends its form without
 * handling the reply.
 */
package com.torbedor.iReader.fileDownload;

import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

final class EmptyHttpListener implements HttpEventListener
{
	public EmptyHttpListener()
	{
	}

	@Override
	public void onHttpEvent(HttpTask channel, int eventType, Object param)
	{
		// do nothing
	}
}
