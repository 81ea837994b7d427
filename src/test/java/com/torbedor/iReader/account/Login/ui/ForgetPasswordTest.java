package com.torbedor.iReader.account.Login.ui;

import android.content.Intent;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.LoginEntrance;
import com.torbedor.iReader.online.ui.OnlinePages;
import com.torbedor.iReader.ui.fragment.LoginForgetpwdFragment;
import com.torbedor.iReader.ui.fragment.LoginFragment;
import com.torbedor.iReader.ui.fragment.LoginSetpwdFragment;
import com.vellelor.xincao.xdxssq.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

/** Forgot password from the login screen: the phone's code opens the set-password step, and the new password logs in. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

    @After
    public void signOut() {
        Account.getInstance().updateUser("", "");
    }

    /** The set-password step's form, once that step shows. */
    private static LoginViewSetPwd setPasswordForm(LoginActivity activity) {
        Object top = activity.getCoverFragmentManager().getTopFragment();
        return top instanceof LoginSetpwdFragment && ((LoginSetpwdFragment) top).getView() != null
                ? AccountLoginTest.find(((LoginSetpwdFragment) top).getView(), LoginViewSetPwd.class) : null;
    }

    @Test
    public void phoneCodeSetsANewPassword() throws Exception {
        LocalServer.start();
        final String phone = "13800000007";
        Intent intent = new Intent().putExtra("LauncherBy", LoginEntrance.Person);
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        final LoginActivity activity = screen.get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        LoginFragment login = (LoginFragment) activity.getCoverFragmentManager().getTopFragment();
        login.getView().findViewById(R.id.account_main_switchlogintype).performClick(); // to the password form
        LoginViewPassword passwordForm = AccountLoginTest.find(login.getView(), LoginViewPassword.class);
        passwordForm.forgetView.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        LoginForgetpwdFragment forget = (LoginForgetpwdFragment) activity.getCoverFragmentManager().getTopFragment();
        LoginViewPcode form = AccountLoginTest.find(forget.getView(), LoginViewPcode.class);

        form.phoneInput.setText(phone);
        form.getCodeButton.performClick();
        final File sms = new File(LocalServer.store(), "social/sms/" + phone);
        AccountLoginTest.await(() -> sms.isFile());
        form.codeInput.setText(new String(Files.readAllBytes(sms.toPath()), "UTF-8"));
        form.submitButton.performClick();
        AccountLoginTest.await(() -> setPasswordForm(activity) != null);

        LoginViewSetPwd setPwd = setPasswordForm(activity);
        setPwd.passwordInput.setText("newpass1");
        setPwd.submitButton.performClick();
        AccountLoginTest.await(() -> OnlinePages.get(LocalServer.start() + "/api/account/login?type=2&user_name=" + phone
                + "&password=newpass1").contains("\"code\":0"));
        screen.pause().stop().destroy(); // closed: its login screens hear no later test's login
    }
}
