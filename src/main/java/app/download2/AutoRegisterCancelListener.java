/*
 * Cancels the pending phone command when the user dismisses the auto-register progress dialog; the
 * stored bridge is not used.
 */
package app.download2;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PhoneBindManager;

class AutoRegisterCancelListener implements APP.ProgressCancelListener
{
	final AccountJsBridge bridge;

	AutoRegisterCancelListener(AccountJsBridge bridge)
	{
		this.bridge = bridge;
	}

	@Override
	public void onCancel(Object extra)
	{
		PhoneBindManager.cancel();
	}

}
