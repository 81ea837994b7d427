package com.torbedor.iReader.account.Login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountBase;
import com.torbedor.iReader.account.LoginEntrance;
import com.torbedor.iReader.account.LoginStep;
import com.torbedor.iReader.app.APP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

/** The device's own account (registered at start) gets a phone bound with a code; a wrong code is refused. */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest {

    @Test
    public void registeredAccountBindsPhone() throws Exception {
        LocalServer.start();
        // no account, nor registration time, left by an earlier test in this JVM
        Account.getInstance().updateUser("", "");
        java.lang.reflect.Field last = com.torbedor.iReader.account.RegisterAccount.class.getDeclaredField("lastRegisterTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        Account.getInstance().refreshLoginState(APP.getAppContext(), null); // as the welcome screen
        AccountBase.refreshAccountState(); // and its start task do
        AccountLoginTest.await(() -> Account.getInstance().isInfoComplete());
        String guest = Account.getInstance().getUserName();
        final String phone = "13800000003";
        Intent intent = new Intent().putExtra("LauncherBy", LoginEntrance.JSBindPhone)
                .putExtra("LauncherFor", LoginStep.BIND_PHONE); // as the page bridge's launchBindPhone
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        LoginActivity activity = screen.get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        LoginViewPcode form = AccountLoginTest.find(activity.getWindow().getDecorView(), LoginViewPcode.class);

        form.phoneInput.setText(phone);
        form.getCodeButton.performClick();
        final File sms = new File(LocalServer.store(), "social/sms/" + phone);
        AccountLoginTest.await(() -> sms.isFile());
        String code = new String(Files.readAllBytes(sms.toPath()), "UTF-8");

        form.codeInput.setText("000000");
        form.submitButton.performClick();
        AccountLoginTest.await(() -> "wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!phone.equals(Account.getInstance().getPhone()));

        form.codeInput.setText(code);
        form.submitButton.performClick();
        AccountLoginTest.await(() -> phone.equals(Account.getInstance().getPhone()));
        assertEquals(guest, Account.getInstance().getUserName());
        screen.pause().stop().destroy(); // closed: its login screens hear no later test's login
    }
}
