package com.vellelor.iReader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.RegisterAccount;
import com.torbedor.iReader.app.LoginStateStore;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.vellelor.iReader.ui.activity.SelectBook.SelectBookActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

/** The start: the network-use warning, accepted, goes on to the shelf; declined, the app leaves. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Before
    public void setUp() {
        LocalServer.start();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_PHONE_STATE");
        NetWarnDialog.netWarnAccepted = false; // each start is a new process's, asked again
    }

    /** The texts a view shows, one a line. */
    public static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return ((TextView) view).getText().length() == 0 ? "" : ((TextView) view).getText() + "\n";
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    private WelcomeActivity launchAndAnswer(int button) throws InterruptedException {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning != null && warning.isShowing());
        String shown = texts(warning.getWindow().getDecorView());
        assertTrue(shown, shown.startsWith("Tip\nThis app uses the network to fetch books and updates. Continue?\n"));
        warning.findViewById(button).performClick();
        long end = System.currentTimeMillis() + 20000; // the start-up thread runs at low priority: a loaded machine may take long
        while (System.currentTimeMillis() < end && Shadows.shadowOf(welcome).peekNextStartedActivity() == null
                && !welcome.isFinishing()) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(50); // start-up work runs on other threads too
        }
        return welcome;
    }

    @Test
    public void acceptingTheNetworkWarningOpensTheShelf() throws InterruptedException {
        WelcomeActivity welcome = launchAndAnswer(android.R.id.button1);
        Intent next = Shadows.shadowOf(welcome).getNextStartedActivity();
        assertEquals(ActivityBookShelf.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aNewInstallGetsTheBookSelection() throws Exception {
        // A new install: no version, account nor registration time kept (an earlier test's in this JVM).
        SPHelper.getInstance().setString("iReader_version", "");
        LoginStateStore.clear(2);
        Account.getInstance().updateUser("", "");
        java.lang.reflect.Field last = RegisterAccount.class.getDeclaredField("lastRegisterTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        Intent shelf = Shadows.shadowOf(launchAndAnswer(android.R.id.button1)).getNextStartedActivity();
        for (int i = 0; i < 400 && !Account.getInstance().isInfoComplete(); i++) {
            Thread.sleep(50); // the guest registration answers before the shelf opens
        }
        ActivityBookShelf home = Robolectric.buildActivity(ActivityBookShelf.class, shelf).setup().get();
        assertEquals(SelectBookActivity.class.getName(),
                Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opened from Alipay with its sign-in values: the shelf opens once that sign-in has answered. */
    @Test
    public void anAlipaySignInIsAnsweredBeforeTheShelfOpens() {
        Intent fromAlipay = new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class)
                .putExtra("alipay_user_id", "2088000000000001").putExtra("auth_code", "auth1");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, fromAlipay).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && Shadows.shadowOf(welcome).peekNextStartedActivity() == null) {
            ShadowLooper.idleMainLooper(); // the main thread takes each message as it comes, as a device's does
        }
        Intent next = Shadows.shadowOf(welcome).getNextStartedActivity();
        assertEquals(ActivityBookShelf.class.getName(), next.getComponent().getClassName());
        assertEquals("Alipay login failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void decliningTheNetworkWarningLeaves() throws InterruptedException {
        WelcomeActivity welcome = launchAndAnswer(android.R.id.button2);
        assertTrue(welcome.isFinishing());
    }
}
