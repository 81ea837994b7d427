/*
 * Ends the bind-phone wait by hiding the progress dialog. It then sends message 13 with extra when
 * the result type is 1, and shows a bind-error toast otherwise.
 */
package app.download2;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PhoneBindManager;

class BindPhoneCallback implements PhoneBindManager.PhoneBindCallback
{
	final AccountJsBridge bridge;

	BindPhoneCallback(AccountJsBridge bridge)
	{
		this.bridge = bridge;
	}

	@Override
	public void onResult(int resultType, Object extra)
	{
		APP.hideProgressDialog();
		if (resultType == 1)
		{
			APP.sendMessage(13, extra);
		}
		else
		{
			APP.showToast(R.string.app_bind_phone_num_error);
		}
	}

}
