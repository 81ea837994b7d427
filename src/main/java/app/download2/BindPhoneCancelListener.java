/*
 * Cancels the pending phone command when the user dismisses the bind-phone progress dialog; the
 * stored bridge is not used.
 */
package app.download2;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PhoneBindManager;

class BindPhoneCancelListener implements APP.ProgressCancelListener
{
	final AccountJsBridge bridge;

	BindPhoneCancelListener(AccountJsBridge bridge)
	{
		this.bridge = bridge;
	}

	@Override
	public void onCancel(Object extra)
	{
		PhoneBindManager.cancel();

	}
}
