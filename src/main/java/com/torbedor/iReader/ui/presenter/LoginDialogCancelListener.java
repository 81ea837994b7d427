/*
 * Ties the activity's progress-dialog cancel to the login presenter, so cancelling the dialog
 * cancels the model's login flow and ignores the callback argument.
 */
package com.torbedor.iReader.ui.presenter;

import com.torbedor.iReader.app.APP;

class LoginDialogCancelListener implements APP.ProgressCancelListener {
    final LoginPresenter presenter;

    LoginDialogCancelListener(LoginPresenter loginPresenter) {
        presenter = loginPresenter;
    }

    @Override
    public void onCancel(Object placeholder) {
        presenter.loginModel.cancelLoginFlow();
    }
}
