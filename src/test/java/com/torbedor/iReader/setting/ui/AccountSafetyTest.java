package com.torbedor.iReader.setting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.LoginStep;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.online.ui.OnlinePages;
import com.vellelor.xincao.xdxssq.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import com.torbedor.iReader.ui.fragment.UnreadBadgeTest;
import localserver.LocalServer;

/** Settings › Account and security for a signed-in reader: the phone row, and change password. */
@RunWith(RobolectricTestRunner.class)
public class AccountSafetyTest {

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** A finger's tap on the row titled title, on a phone-sized screen; the screen it opens. */
    private static Intent tapRow(Activity activity, String title) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        TextView row = findText(root, title);
        int[] at = new int[2];
        row.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return next;
    }

    /** Settings, as the Me tab opens it, and its Account and security row. */
    private static ActivitySettingAccountSafety openAccountSafety() throws Exception {
        APP.initAPPData();
        Account.getInstance().refreshLoginState(APP.getAppContext(), null); // as the welcome screen does
        ActivityMySetting home = Robolectric.buildActivity(ActivityMySetting.class).setup().get();
        Thread.sleep(250); // more than a quick repeat tap
        Intent intent = tapRow(home, "Account and security");
        assertEquals(ActivitySettingAccountSafety.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ActivitySettingAccountSafety.class, intent).setup().get();
    }

    @After
    public void signOut() throws Exception {
        UnreadBadgeTest.setSession("");
        Account.getInstance().updateUser("", "");
    }

    @Test
    public void signedInReaderSeesThePhoneRow() throws Exception {
        LocalServer.start();
        Account.getInstance().updateUser("safetyreader", "1");
        UnreadBadgeTest.setSession("test"); // signed in as the sign-in stand-in cannot
        ActivitySettingAccountSafety safety = openAccountSafety(); // its list laid out
        assertNotNull(findText(safety.getWindow().getDecorView(), APP.getString(R.string.setting_bind_phone_tip)));
    }

    @Test
    public void changePasswordOpensForTheAccountsPhone() throws Exception {
        String base = LocalServer.start();
        String phone = "13800000031";
        OnlinePages.get(base + "/api/account/pcode_get?phone=" + phone);
        String code = new String(Files.readAllBytes(new File(LocalServer.store(), "social/sms/" + phone).toPath()), "UTF-8");
        JSONObject login = new JSONObject(OnlinePages.get(base + "/api/account/login?type=1&user_name=" + phone + "&password=" + code));
        Account.getInstance().updateUser(login.getJSONObject("body").getString("name"), "1");
        UnreadBadgeTest.setSession("test");
        ActivitySettingAccountSafety safety = openAccountSafety();
        Intent change = tapRow(safety, "Change password");
        assertNotNull("the change password screen opens", change);
        assertEquals(LoginActivity.class.getName(), change.getComponent().getClassName());
        assertEquals(LoginStep.CHANGE_PWD, change.getSerializableExtra("LauncherFor"));
        assertEquals(phone, change.getStringExtra("LoginPhoneNum"));
    }
}
