/*
 * Listens to a login dialog's footer: on event code 11, treated as positive, and only while the
 * presenter's view is attached, it finishes the view and reports an unsuccessful login to
 * LoginHelper.
 */
package com.torbedor.iReader.ui.presenter;

import com.torbedor.iReader.account.LoginHelper;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class LoginDialogListener implements IDefaultFooterListener {
    final LoginPresenter presenter;

    LoginDialogListener(LoginPresenter loginPresenter) {
        this.presenter = loginPresenter;
    }

    @Override
    public void onEvent(int event, Object data) {
        boolean positive = event == 11;
        if (positive && presenter.isViewAttached()) {
            presenter.getView().finish();
            LoginHelper.onLoginFinished(false);
        }
    }
}
