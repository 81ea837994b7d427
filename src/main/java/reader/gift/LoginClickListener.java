/*
 * The user counts as logged in only with complete account info and a session; in that case the
 * gift opens after a delay, otherwise login starts with a LoginCallback that opens the gift
 * afterwards.
 */
package reader.gift;

import android.view.View;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.LoginHelper;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

/** 领取新手礼按钮点击事件 */
class LoginClickListener implements View.OnClickListener {

	final GiftPopupPresenter presenter;

	LoginClickListener(GiftPopupPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onClick(View v) {
		boolean loggedIn = Account.getInstance().isInfoComplete() && Account.getInstance().hasSession();
		if (loggedIn) {
			presenter.showGiftDelayed();
		} else {
			// If the presenter's fragment is gone, the click does nothing and loginPending stays
			// unchanged.
			BaseFragment baseFragment = presenter.getFragment();
			if (baseFragment != null) {
				presenter.loginPending = true;
				LoginHelper.loginThen(baseFragment.getActivity(), new LoginCallback(this));
			}
		}
	}
}
