package com.torbedor.iReader.account.Login.model;

import static org.junit.Assert.assertEquals;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.LoginType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

/** A forgotten password is set after a phone check, used (a wrong one refused), then changed. */
@RunWith(RobolectricTestRunner.class)
public class AccountPasswordTest {
    private final List<String> heard = new ArrayList<>();

    private String next() throws InterruptedException {
        for (int i = 0; i < 100 && heard.isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        return heard.isEmpty() ? "nothing" : heard.remove(0);
    }

    @Test
    public void passwordIsSetUsedThenChanged() throws Exception {
        LocalServer.start();
        String phone = "13800000002";
        LoginModel model = new LoginModel(RuntimeEnvironment.getApplication());
        model.setResultCallback(new LoginModel.LoginResultCallback() {
            public void onBindPhoneResult(boolean success) {
                heard.add("set password");
            }

            public void onLoginCompleted(boolean success) {
                heard.add("done");
            }

            public void onLoginFailed(int errorCode, String errorMsg, String data) {
                heard.add("failed " + errorCode);
            }
        });
        model.setFlags(LoginModel.FLAG_FORGET_PWD);
        model.startPhoneLogin(phone, 0, false);
        File sms = new File(LocalServer.store(), "social/sms/" + phone);
        for (int i = 0; i < 100 && !sms.isFile(); i++) {
            Thread.sleep(50);
        }
        model.startRegisterFlow(LoginType.Phone, phone, new String(Files.readAllBytes(sms.toPath()), "UTF-8"), "");
        assertEquals("set password", next());
        model.startPasswordLogin("secret1", true);
        assertEquals("done", next());

        model.setFlags(0);
        model.startRegisterFlow(LoginType.TorbedorId, phone, "wrong1", "");
        assertEquals("failed 30011", next());
        model.startRegisterFlow(LoginType.TorbedorId, phone, "secret1", "");
        assertEquals("done", next());
        assertEquals(phone, Account.getInstance().getPhone());

        model.startPasswordChange("secret1", "secret2");
        assertEquals("done", next());
        model.startRegisterFlow(LoginType.TorbedorId, phone, "secret2", "");
        assertEquals("done", next());
    }
}
