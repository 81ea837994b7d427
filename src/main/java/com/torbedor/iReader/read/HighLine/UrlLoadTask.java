/*
 * Runnable that passes one clicked URL to the link listener of the client's host view.
 */
package com.torbedor.iReader.read.HighLine;

class UrlLoadTask implements Runnable
{

	final TaggingWebViewClient	client;
	final String				url;

	UrlLoadTask(TaggingWebViewClient client, String url)
	{
		this.client = client;
		this.url = url;
	}

	@Override
	public void run()
	{
		this.client.host.linkListener.onLink(this.url);
	}

}
