package com.vellelor.iReader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.ui.activity.PermissionActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

/** A later start: the storage and phone permissions are asked for and granted, the splash ad slot gets no ad, the shelf opens. */
@RunWith(RobolectricTestRunner.class)
public class WelcomePermissionAdTest {

    /** The preferences outlive a test in this JVM: the next test starts as a first launch. */
    @After
    public void firstLaunchAgain() {
        SPHelper.getInstance().setBoolean("net_warn_key", false);
        SPHelper.getInstance().setString("iReader_version", "");
    }

    @Test
    public void permissionsGrantedAndNoAdGoOnToTheShelf() throws InterruptedException {
        LocalServer.start();
        // A user who accepted the network warning and passed the guide of this version: the ad slot applies.
        NetWarnDialog.saveNetWarnAccepted();
        SPHelper.getInstance().setString("iReader_version", Device.APP_UPDATE_VERSION);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue("the permission tips show", tips != null && tips.isShowing());
        tips.findViewById(android.R.id.button1).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        Intent ask = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(permission).getLastRequestedPermission();
        Shadows.shadowOf(permission).getNextStartedActivity(); // the system's permission dialog
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        permission.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);

        long end = System.currentTimeMillis() + 20000; // the start-up thread runs at low priority: a loaded machine may take long
        while (System.currentTimeMillis() < end && Shadows.shadowOf(welcome).peekNextStartedActivity() == null) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(50); // start-up work runs on another thread
        }
        assertTrue(permission.isFinishing());
        Intent next = Shadows.shadowOf(welcome).getNextStartedActivity();
        assertEquals("no ad came back: the shelf opens", ActivityBookShelf.class.getName(), next.getComponent().getClassName());
    }

    /** A user who leaves the system's prompt unanswered gets no results back: that is no grant, the tips show again and the shelf stays closed. */
    @Test
    public void unansweredPromptStopsAtTheTips() throws InterruptedException {
        LocalServer.start();
        NetWarnDialog.saveNetWarnAccepted();
        SPHelper.getInstance().setString("iReader_version", Device.APP_UPDATE_VERSION);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Dialog tips = ShadowDialog.getLatestDialog();
        tips.findViewById(android.R.id.button1).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent ask = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(permission).getLastRequestedPermission();
        Shadows.shadowOf(permission).getNextStartedActivity(); // the system's permission dialog
        permission.onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);

        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && Shadows.shadowOf(welcome).peekNextStartedActivity() == null
                && !ShadowDialog.getLatestDialog().isShowing()) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(50);
        }
        assertNull("the shelf does not open", Shadows.shadowOf(welcome).getNextStartedActivity());
        assertTrue("the tips show again", ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
    }
}
