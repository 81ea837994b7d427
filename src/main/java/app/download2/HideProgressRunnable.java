/*
 * Runnable that hides the app progress dialog; bindPhone passes it to
 * PhoneBindManager.sendCommand.
 */
package app.download2;

import com.torbedor.iReader.app.APP;

class HideProgressRunnable implements Runnable
{
	final AccountJsBridge bridge;

	HideProgressRunnable(AccountJsBridge bridge)
	{
		this.bridge = bridge;
	}

	@Override
	public void run()
	{
		APP.hideProgressDialog();
	}
}
