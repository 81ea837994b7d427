/*
 * Handles the footer button of the alert raised for an unregistered phone: only button index 11
 * counts as positive, and it restarts the phone login for the presenter's stored phone.
 */
package com.torbedor.iReader.ui.presenter;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class ForgetPwdDialogListener implements IDefaultFooterListener {

    final LoginForgetPwdPresenter presenter;

    ForgetPwdDialogListener(LoginForgetPwdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onEvent(int eventBtIndex, Object obj) {
        boolean positive = (eventBtIndex == 11);
        if (positive) {
            presenter.loginModel.startPhoneLogin(presenter.phone, 0, false);
        }
    }

}
