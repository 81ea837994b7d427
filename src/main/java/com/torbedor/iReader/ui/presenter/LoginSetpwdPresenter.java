/*
 * Presents the password screen for either a password login or a forgot-password reset, chosen by
 * the fragment's arguments. submitPassword hands the password to LoginModel; completion comes back
 * through onLoginCompleted, which chains LoginResultPoster and LoginResultBroadcaster to send an
 * ordered broadcast after a delay. The constructor registers a receiver for both broadcast
 * actions, and onDestroy must run to unregister it.
 */
package com.torbedor.iReader.ui.presenter;

import android.content.IntentFilter;

import com.torbedor.iReader.account.Login.model.LoginBroadReceiver;
import com.torbedor.iReader.account.Login.model.LoginModel;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.ui.fragment.LoginSetpwdFragment;

public class LoginSetpwdPresenter extends FragmentPresenter<LoginSetpwdFragment> implements LoginBroadReceiver.LoginResultListener,
        LoginModel.LoginUiCallback, LoginModel.LoginResultCallback {

    private final LoginModel loginModel;
    /**
     * Read once from the isForgetPwd argument; it picks the broadcast action and skips the
     * login-delay step.
     */
    boolean forgetPwd;
    /**
     * Milliseconds to wait before broadcasting; LoginResultPoster sets it, and it stays zero until
     * then.
     */
    int loginDelay;
    private LoginActionReceiver loginReceiver;

    public LoginSetpwdPresenter(LoginSetpwdFragment view) {
        super(view);
        loginModel = new LoginModel(view.getActivity());
        loginModel.setUiCallback(this);
        loginModel.setResultCallback(this);
        // Arguments must be set on the fragment before this presenter is built, or this line
        // throws.
        loginModel.setPhoneNumber(getView().getArguments().getString("pcodeSid"));
        this.forgetPwd = getView().getArguments().getBoolean("isForgetPwd");
        loginReceiver = new LoginActionReceiver(this);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("MSG_NOTIFIY_LOGIN_FINISH");
        mFilter.addAction("MSG_NOTIFIY_CHANGE_PWD_SUCCESSS");
        // Priority 1 places this receiver among any others for the ordered broadcast that
        // LoginResultBroadcaster sends.
        mFilter.setPriority(1);
        ActionManager.registerBroadcastReceiver(loginReceiver, mFilter);
    }

    public void goBack() {
        if (isViewAttached()) {
            getView().getActivity().onBackPressed();
        }
    }

    public void submitPassword(String pwd) {
        loginModel.startPasswordLogin(pwd, this.forgetPwd);
    }

    @Override
    public void showLoading(String msg) {
        if (isViewAttached()) {
            getView().showProgressDialog(msg);
        }
    }

    @Override
    public void hideLoading() {
        if (isViewAttached()) {
            getView().hideProgressDialog();
        }
    }

    @Override
    public void onBindPhoneResult(boolean success) {

    }

    @Override
    public void onLoginCompleted(boolean ret) {
        if (!isViewAttached()) return;

        getView().getHandler().post(new LoginResultPoster(this, ret));
    }

    @Override
    public void onLoginFailed(int errCode, String msg, String actionType) {
        // Every error code reaches the default branch, so failures cause no action here.
        switch (errCode) {
            default:
                break;
        }
    }

    @Override
    public void onLoginFinishedAnimated(boolean success) {
        if (isViewAttached()) {
            getView().getCoverFragmentManager().finishFragmentWithAnimation(getView());
        }
    }

    @Override
    public void onLoginFinished(boolean success) {
        if (isViewAttached()) {
            getView().getCoverFragmentManager().finishFragment(getView());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActionManager.unregisterBroadcastReceiver(loginReceiver);
    }
}
