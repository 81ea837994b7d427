/*
 * Forwards the auto-register result as an app message: result type 1 sends message 16 carrying
 * extra, and any other type sends empty message 19.
 */
package app.download2;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PhoneBindManager;

class AutoRegisterCallback implements PhoneBindManager.PhoneBindCallback
{
	final AccountJsBridge bridge;

	AutoRegisterCallback(AccountJsBridge bridge)
	{
		this.bridge = bridge;
	}

	@Override
	public void onResult(int resultType, Object extra)
	{
		if (resultType == 1)
		{
			APP.sendMessage(16, extra);
		}
		else
		{
			APP.sendEmptyMessage(19);
		}
	}

}
