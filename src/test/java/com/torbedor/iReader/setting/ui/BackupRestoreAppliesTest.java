package com.torbedor.iReader.setting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.preference.Preference;

import com.torbedor.iReader.DB.IreaderDbHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.service.ScreenFilterService;
import com.vellelor.xincao.xdxssq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

/** Settings › Backup and restore: a restore applies the restored reading settings at once (the eye-protection filter). */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreAppliesTest {

    /** Taps a row of a settings page; the screen it starts. */
    private static Intent tap(android.app.Activity screen, Preference row) throws InterruptedException {
        com.torbedor.iReader.tools.Util.resetLastClickTime();
        Thread.sleep(250); // more than a quick repeat tap
        row.getOnPreferenceClickListener().onPreferenceClick(row);
        ShadowLooper.idleMainLooper();
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Taps the local backup row, the menu's item, and confirms; waits for the toast. */
    private static void backupMenu(ActivitySettingBackup screen, int item, int toast) throws InterruptedException {
        FragmentSettingBackup page = (FragmentSettingBackup) screen.getFragmentManager().findFragmentById(R.id.activity_setting);
        tap(screen, page.findPreference(screen.getString(R.string.setting_key_local_backup_restore)));
        Dialog menu = ShadowDialog.getLatestDialog();
        ((android.support.v7.app.AlertDialog) menu).getListView().performItemClick(null, item, item);
        ShadowLooper.idleMainLooper();
        if (ShadowDialog.getLatestDialog() != menu) { // the confirm (a backup there already: overwrite it)
            ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        }
        for (int i = 0; i < 100 && !screen.getString(toast).equals(ShadowToast.getTextOfLatestToast()); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertEquals(screen.getString(toast), ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void restoredEyeProtectionIsOnAtOnce() throws Exception {
        LocalServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        ShadowSettings.setCanDrawOverlays(true); // the filter may draw over other apps
        APP.initAPPOnWelcome();
        APP.initOnThread(); // the app's start: its folders
        ConfigMgr.getInstance().load(); // the settings as this start reads them (the singleton outlives a test)
        File db = new File(IreaderDbHelper.getInstance().getWritableDatabase().getPath()); // the database an earlier test opened
        File here = new File(PATH.getDataBaseDir(), "iReader.db"); // where this start keeps it, which a backup reads
        if (!db.equals(here)) {
            here.getParentFile().mkdirs();
            Files.copy(db.toPath(), here.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }

        // Settings › Reading settings › Eye protection: on.
        ActivityMySetting home = Robolectric.buildActivity(ActivityMySetting.class).setup().get();
        FragmentSetting homePage = (FragmentSetting) home.getFragmentManager().findFragmentById(R.id.activity_setting);
        ActivityReaderSetting read = Robolectric.buildActivity(ActivityReaderSetting.class,
                tap(home, homePage.findPreference(FragmentSetting.KEY_READ))).setup().get();
        FragmentSettingDefault readPage = (FragmentSettingDefault) read.getFragmentManager().findFragmentById(R.id.activity_setting);
        ActivityController<ActivitySettingProtectEyes> eyes = Robolectric.buildActivity(ActivitySettingProtectEyes.class,
                tap(read, readPage.protectEyesItem)).setup();
        PreferenceSwitch eyeSwitch = ((FragmentSettingProtectEye) eyes.get().getFragmentManager()
                .findFragmentById(R.id.activity_setting)).protectSwitch;
        if (!eyeSwitch.isChecked()) eyeSwitch.getSwitchView().performClick();
        assertTrue(ConfigMgr.getInstance().getReadConfig().mProtectEyes);
        eyes.pause(); // back to Settings

        // Backup and restore › Back up.
        ActivityController<ActivitySettingBackup> backup = Robolectric.buildActivity(ActivitySettingBackup.class,
                tap(home, homePage.findPreference(FragmentSetting.KEY_BACKUP))).setup();
        backupMenu(backup.get(), 0, R.string.backup_data_succ);

        // Eye protection: off.
        backup.pause();
        eyes.resume();
        eyeSwitch.getSwitchView().performClick();
        assertFalse(ConfigMgr.getInstance().getReadConfig().mProtectEyes);
        eyes.pause();
        backup.resume();

        // Backup and restore › Restore: the filter is on again, without a restart.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        backupMenu(backup.get(), 1, R.string.restore_data_succ);
        assertTrue("eye protection restored", ConfigMgr.getInstance().getReadConfig().mProtectEyes);
        Intent filter = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("the filter started", ScreenFilterService.class.getName(), filter == null ? null : filter.getComponent().getClassName());
    }
}
