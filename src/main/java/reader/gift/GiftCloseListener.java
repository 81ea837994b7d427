/*
 * Handles the gift dialog's close button: it dismisses the dialog, stores a closed flag under the
 * current user's name, which GiftParser checks before offering the gift again, and logs a close
 * event.
 */
package reader.gift;

import android.view.View;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;

/** 新手礼关闭事件监听 */
class GiftCloseListener implements View.OnClickListener {

	final GiftDialog dialog;

	GiftCloseListener(GiftDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();

		String userName = Account.getInstance().getUserName();
		SPHelper.getInstance().setBoolean(GiftInfo.CLOSE_KEY_PREFIX + userName, true);
		BEvent.event("close_pop_gift");
	}
}
