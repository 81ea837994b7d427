package com.torbedor.iReader.account.Login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.LoginEntrance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

/** Login screen: a code is asked for the phone, a wrong code is refused, the right one logs in. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.call());
    }

    @Test
    public void phoneCodeLogsIn() throws Exception {
        LocalServer.start();
        final String phone = "13800000001";
        Intent intent = new Intent().putExtra("LauncherBy", LoginEntrance.Person);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        LoginViewPcode form = find(activity.getWindow().getDecorView(), LoginViewPcode.class);

        form.phoneInput.setText(phone);
        assertTrue(form.getCodeButton.isEnabled());
        form.getCodeButton.performClick();
        final File sms = new File(LocalServer.store(), "social/sms/" + phone);
        await(() -> sms.isFile());
        String code = new String(Files.readAllBytes(sms.toPath()), "UTF-8");

        form.codeInput.setText("000000");
        form.submitButton.performClick();
        await(() -> "wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!phone.equals(Account.getInstance().getPhone()));

        form.codeInput.setText(code);
        form.submitButton.performClick();
        await(() -> phone.equals(Account.getInstance().getPhone()));
        assertTrue(Account.getInstance().getUserName().startsWith("u"));
    }
}
