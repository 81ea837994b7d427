/*
 * Account-change callback that approves every switch: both the before and after hooks return true
 * without looking at either account name.
 */
package app.download2;

import com.torbedor.iReader.account.IAccountChangeCallback;

final class AcceptAllAccountCallback implements IAccountChangeCallback
{
	@Override
	public boolean onBeforeAccountChange(String old, String new_)
	{
		return true;
	}

	@Override
	public boolean onAfterAccountChange(String old, String new_)
	{
		return true;
	}
}
