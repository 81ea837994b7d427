package com.vellelor.iReader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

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
    }

    private WelcomeActivity launchAndAnswer(int button) throws InterruptedException {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning != null && warning.isShowing());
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
    public void decliningTheNetworkWarningLeaves() throws InterruptedException {
        WelcomeActivity welcome = launchAndAnswer(android.R.id.button2);
        assertTrue(welcome.isFinishing());
    }
}
