package com.torbedor.iReader.setting.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.Preference;
import android.view.ViewGroup;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.View.box.NightAnimateMainTabFrameLayout;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookLibrary.model.ChannelManager;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.core.softUpdate.SoftUpdateManager;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.tools.StorageUtil;
import com.vellelor.xincao.xdxssq.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import app.bookshelf.sync.TabConfig;
import localserver.LocalServer;

/**
 * Settings › Check for updates: the server has a newer build, which is downloaded and handed to the installer; where
 * the newer build's bsdiff patch from the installed build was fetched already (in the background, on Wi-Fi), the
 * installed build is patched instead.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingCheckUpdateTest {

    @Before
    public void freshStoreAndStorage() throws Exception {
        LocalServer.stop();
        LocalServer.start(); // a fresh store
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        APP.initAPPOnWelcome();
        APP.initOnThread();
        ShadowStatFs.registerStats(StorageUtil.getStorageRoot(), 262144, 262144, 262144);
        new File(FileDownloadConfig.DOWNLOAD_ROOT_PATH).mkdirs();
        SoftUpdateManager.clearUpdatePrefs(); // no update known from an earlier test
    }

    /** Taps Check for updates in Settings; the build handed to the installer. */
    static byte[] checkForUpdates() throws Exception {
        ActivityMySetting home = Robolectric.buildActivity(ActivityMySetting.class).setup().get();
        FragmentSetting page = (FragmentSetting) home.getFragmentManager().findFragmentById(R.id.activity_setting);
        Preference update = page.findPreference(FragmentSetting.KEY_UPDATE);
        com.torbedor.iReader.tools.Util.resetLastClickTime();
        Thread.sleep(250); // more than a quick repeat tap
        update.getOnPreferenceClickListener().onPreferenceClick(update);
        Intent install = null;
        for (int i = 0; i < 150 && install == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) install = next;
        }
        assertNotNull("the newer build goes to the installer", install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        return Files.readAllBytes(new File(install.getData().getPath()).toPath());
    }

    @Test
    public void aNewerVersionGoesToTheInstaller() throws Exception {
        byte[] build = new byte[1600 * 1024]; // many chunks, none of which pauses the download
        build[0] = 'P';
        build[1] = 'K';
        File apk = new File(LocalServer.store(), "apk/9300.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), build);
        assertArrayEquals(build, checkForUpdates());
        assertFalse("no pause while it downloads", ShadowToast.showedToast(APP.getString(R.string.download_net_error_tips)));
    }

    /** The server's newer build, its patch to fetch unasked on Wi-Fi, and a device on Wi-Fi; the new build. */
    static byte[] patchOnWifi() throws Exception {
        // The new build: the installed package with a zip comment; its patch made with bsdiff.
        byte[] installed = Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getPackageCodePath()).toPath());
        byte[] note = "build 9400".getBytes("UTF-8");
        byte[] build = java.util.Arrays.copyOf(installed, installed.length + note.length);
        build[installed.length - 2] = (byte) note.length;
        System.arraycopy(note, 0, build, installed.length, note.length);
        java.io.ByteArrayOutputStream diff = new java.io.ByteArrayOutputStream();
        io.sigpipe.jbsdiff.Diff.diff(installed, build, diff);
        File apk = new File(LocalServer.store(), "apk/9400.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[8192]);
        Files.write(new File(LocalServer.store(), "apk/9400.diff").toPath(), diff.toByteArray());
        Files.write(new File(LocalServer.store(), "apk/9400.wifi").toPath(), new byte[0]); // to fetch unasked on Wi-Fi
        // The server's channel carries its update answer (task 1), which the shelf's start asks for.
        File task = new File(LocalServer.store(), "msgtask/1.txt");
        task.getParentFile().mkdirs();
        try (java.io.InputStream in = new java.net.URL(URL.appendURLParam(URL.getUpdateURl())).openStream()) {
            Files.copy(in, task.toPath());
        }
        // On Wi-Fi, the shelf fetches the patch in the background.
        Shadows.shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        DeviceInfor.setNetType(DeviceInfor.getNetTypeImmediately(RuntimeEnvironment.getApplication()));
        // Whatever an earlier test left: no update offered yet today, and the store's pages are this shelf's own.
        SPHelper.getInstance().setInt("SoftUpdateTipstime", 0);
        ChannelManager.getInstance().resetChannels();
        return build;
    }

    @Test
    public void aFetchedPatchIsAppliedToTheInstalledBuild() throws Exception {
        byte[] build = patchOnWifi();
        ActivityBookShelf shelf = Robolectric.buildActivity(ActivityBookShelf.class).setup().get();
        ((NightAnimateMainTabFrameLayout) ((ViewGroup) shelf.findViewById(android.R.id.content)).getChildAt(0))
                .getItem(TabConfig.TAB_BOOKSTORE).performClick(); // the store, whose page shows the prompt
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE));
        Dialog prompt = null; // the shelf's prompt once the patched build is ready
        for (int i = 0; i < 150 && prompt == null; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                alarms.fireAlarm(alarm); // the device's clock reaching the channel's alarm
            }
            Thread.sleep(100);
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(R.id.soft_update_submit) != null) prompt = d;
            }
        }
        assertNotNull("the shelf offers the fetched update", prompt);
        prompt.findViewById(R.id.dialog_public_top_bar_title_close).performClick(); // later, in Settings

        assertArrayEquals("the patched build goes to the installer", build, checkForUpdates());
    }

    @Test
    public void settingsOpenAsAForcedWifiPatchLandsInstallIt() throws Exception {
        byte[] build = patchOnWifi();
        Path task = new File(LocalServer.store(), "msgtask/1.txt").toPath(); // the server's update, forced
        Files.write(task, new String(Files.readAllBytes(task), "UTF-8").replace("\"Force\":false", "\"Force\":true").getBytes("UTF-8"));
        Robolectric.buildActivity(ActivityBookShelf.class).setup(); // the app's start, which asks for updates
        Robolectric.buildActivity(ActivityMySetting.class).setup(); // Me › Settings, open as the patch is fetched
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE));
        ShadowLooper main = Shadows.shadowOf(Looper.getMainLooper());
        android.os.Handler settings = APP.getCurrHandler();
        for (int i = 0; i < 150 && !settings.hasMessages(1111113); i++) { // until the patch lands: its news to Settings
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                alarms.fireAlarm(alarm); // the device's clock reaching the channel's alarm
            }
            for (int n = 0; n < 100 && !main.isIdle() && !settings.hasMessages(1111113); n++) main.runOneTask();
            Thread.sleep(100);
        }
        assertTrue("the fetched patch's news reaches Settings", settings.hasMessages(1111113));
        for (int n = 0; n < 1000 && !main.isIdle(); n++) main.runOneTask();
        assertTrue("the news is handled, not sent again and again", main.isIdle());
        int installs = 0;
        for (Intent next; (next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (!Intent.ACTION_VIEW.equals(next.getAction())) continue;
            assertArrayEquals("the patched build goes to the installer", build, Files.readAllBytes(new File(next.getData().getPath()).toPath()));
            installs++;
        }
        assertEquals("the installer started once", 1, installs);
    }

    @Test
    public void anUpdateInstalledFromBackupAndRestoreIsNotOfferedAgainThatDay() throws Exception {
        patchOnWifi();
        ActivityController<ActivityBookShelf> shelf = Robolectric.buildActivity(ActivityBookShelf.class).setup(); // the app's start, which asks for updates
        shelf.pause().stop();
        ActivityController<ActivitySettingBackup> backup = Robolectric.buildActivity(ActivitySettingBackup.class).setup(); // Settings › Backup and restore, open as the patch lands
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE));
        Intent install = null;
        for (int i = 0; i < 150 && install == null; i++) {
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                alarms.fireAlarm(alarm); // the device's clock reaching the channel's alarm
            }
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(100);
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) install = next;
        }
        assertNotNull("the patched build goes to the installer", install);
        backup.pause().stop().destroy(); // back to the shelf
        shelf.restart().resume();
        String offer = new String(Files.readAllBytes(new File(LocalServer.store(), "msgtask/1.txt").toPath()), "UTF-8");
        new app.bookshelf.sync.RemoteConfigHandler().dispatchMessage(1, 3600, "", "", offer); // the channel's same offer, its next hour
        ShadowLooper.idleMainLooper();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse("no second prompt that day", d.isShowing() && d.findViewById(R.id.soft_update_submit) != null);
        }
    }
}
