/*
 * Presents the forgot-password screen and acts as listener, UI callback and result callback of its
 * own LoginModel. Requesting a verify code or starting the register flow first sets the
 * forget-password flag. When SMS sending fails with code 30023, the phone is remembered as
 * unregistered and an alert is posted through the activity's handler; confirming it retries the
 * phone login through ForgetPwdDialogListener. Login callbacks close the screen, return the phone
 * as the result or open further fragments. The broadcast receiver registered in the constructor is
 * unregistered in onDestroy.
 */
package com.torbedor.iReader.ui.presenter;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.account.LoginType;
import com.torbedor.iReader.account.Login.model.LoginBroadReceiver;
import com.torbedor.iReader.account.Login.model.LoginModel;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.HandlerMessageHelper;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.ui.fragment.LoginForgetpwdFragment;
import com.torbedor.iReader.ui.fragment.LoginFragment;
import com.torbedor.iReader.ui.fragment.LoginSetpwdFragment;

import java.util.ArrayList;

public class LoginForgetPwdPresenter extends FragmentPresenter<LoginForgetpwdFragment>
        implements LoginBroadReceiver.LoginResultListener, LoginModel.LoginEventListener, LoginModel.LoginUiCallback,
        LoginModel.LoginResultCallback {

    /**
     * Phone of the latest verify-code request; onSmsFailed and the dialog listener's retry both
     * read it.
     */
    String phone;

    //发送验证码没有注册账号的全部手机号
    private ArrayList<String> unregisteredPhones;
    /**
     * Registered in the constructor at priority 2 for the login-finish and password-change
     * actions, and released in onDestroy.
     */
    private LoginActionReceiver broadcastReceiver;

    /**
     * Shared with ForgetPwdDialogListener, which calls it directly.
     */
    final LoginModel loginModel;

    public LoginForgetPwdPresenter(LoginForgetpwdFragment view) {
        super(view);
        loginModel = new LoginModel(view.getActivity());
        // All three callback slots point at this presenter before any request can be made.
        loginModel.setLoginListener(this);
        loginModel.setUiCallback(this);
        loginModel.setResultCallback(this);

        // 注册广播
        broadcastReceiver = new LoginActionReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("MSG_NOTIFIY_LOGIN_FINISH");
        filter.addAction("MSG_NOTIFIY_CHANGE_PWD_SUCCESSS");
        filter.setPriority(2);
        ActionManager.registerBroadcastReceiver(broadcastReceiver, filter);

    }

    public void goBack() {
        getView().getActivity().onBackPressed();
    }

    /**
     * Keeps the caller's type unless this number has already failed SMS sending with code 30023;
     * for example, a number stored by onSmsFailed goes through the LoginType.Phone flow instead.
     * The last argument is always an empty string.
     */
    public void loginWithPhone(LoginType type, String phoneNumber, String pwd) {
        loginModel.setFlags(LoginModel.FLAG_FORGET_PWD);
        LoginType loginType = type;
        if (unregisteredPhones != null) {
            if (unregisteredPhones.contains(phoneNumber)) {
                loginType=LoginType.Phone;
            }
        }
        loginModel.startRegisterFlow(loginType, phoneNumber, pwd, "");
    }

    // =======phone login
    public void requestVerifyCode(String phoneNumber, int checkType, boolean ifNewUser) {
        // The flag is set before the request, and the phone is stored afterwards so that
        // onSmsFailed can record it.
        loginModel.setFlags(LoginModel.FLAG_FORGET_PWD);
        loginModel.startPhoneLogin(phoneNumber, checkType, ifNewUser);
        this.phone = phoneNumber;
    }
    /**
     * Closes this fragment through its cover fragment manager, whatever the success value is.
     */
    @Override
    public void onLoginCompleted(boolean success) {
        if (isViewAttached()) {
            //finish the current login view
            getView().getCoverFragmentManager().finishFragment(getView());
        }
    }

    @Override
    public void showLoading(String text){
        if(isViewAttached()){
            getView().showProgressDialog(text);
        }
    }

    @Override
    public void hideLoading() {
        if(isViewAttached()){
            getView().hideProgressDialog();
        }
    }

    @Override
    public void onSmsCodeReceived(String code) {
        if(isViewAttached()){
            getView().showError(code);
        }
    }

    @Override
    public void onSmsFailed(int code) {
        if (isViewAttached()) {
            // Code 30023 stores the phone once without duplicates, installs
            // ForgetPwdDialogListener as the activity's dialog listener and posts an alert-dialog
            // message carrying the title and tip strings; the dialog part runs only when the
            // activity is an ActivityBase. Any other code clears the entered code.
            if(code==30023){
                if(unregisteredPhones==null){
                    unregisteredPhones=new ArrayList<>();
                }
                if(!unregisteredPhones.contains(phone)){
                    unregisteredPhones.add(phone);
                }
            if (getView().getActivity() instanceof ActivityBase) {
                ((ActivityBase) getView().getActivity())
                        .setDialogEventListener(new ForgetPwdDialogListener(this),null);
                Message msg = new Message();
                String[] Strings = { APP.getString(R.string.phone_number_not_register), APP
                        .getString(R.string.phone_number_not_register_tip) };
                msg.what = HandlerMessageHelper.MSG_ALERT_DIALOG;
                msg.arg1 = R.array.alert_btn_d;//设置按钮文字
                msg.arg2 = 0;
                msg.obj = Strings;
                ((ActivityBase) getView().getActivity()).getHandler().sendMessage(msg);
            }          
            }else if(isViewAttached()){
                getView().clearPcode();
            }
        }
    }

    @Override
    public void onCountdownTick(boolean enabled, boolean pcodeActive, String tip) {
        if (isViewAttached()) {
            getView().showPcodeState(enabled, pcodeActive, tip);
        }
    }

    @Override
    public void onLoginFailed(int code, String title, String desc) {
        // Only code 30055 is handled, by opening a LoginFragment built from the activity intent's
        // extras; other codes are ignored, and the view is not checked for attachment.
        switch (code) {
            case 30055:
                LoginFragment loginFragment = LoginFragment.newInstance(getView().getActivity().getIntent()
                        .getExtras());
                getView().getCoverFragmentManager().startFragment(loginFragment);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoginFinishedAnimated(boolean success) {
        if (isViewAttached()) {
            Intent intent = new Intent();
            intent.putExtra("phone", loginModel.getRequestPhone());
            getView().setResult(1, intent);
            getView().finish();
        }
    }

    @Override
    public void onLoginFinished(boolean success) {
        if (isViewAttached()) {
            Intent intent = new Intent();
            intent.putExtra("phone", loginModel.getRequestPhone());
            getView().setResult(1, intent);
            getView().finishWithoutAnimation();
        }
    }

    @Override
    public void onBindPhoneResult(boolean success) {
        // On success, opens LoginSetpwdFragment for the model's phone number with true as the
        // second argument; failure does nothing.
        if (success && isViewAttached()) {
            getView().getCoverFragmentManager().startFragment(
                    LoginSetpwdFragment.newInstance(loginModel.getPhoneNumber(),true));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销广播
        ActionManager.unregisterBroadcastReceiver(broadcastReceiver);
    }
}
