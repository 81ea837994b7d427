package com.torbedor.iReader.setting.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.preference.Preference;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.core.softUpdate.SoftUpdateManager;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.tools.StorageUtil;
import com.vellelor.xincao.xdxssq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

/** Settings › Check for updates: the server has a newer build, which is downloaded and handed to the installer. */
@RunWith(RobolectricTestRunner.class)
public class SettingCheckUpdateTest {

    @Test
    public void aNewerVersionGoesToTheInstaller() throws Exception {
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
        byte[] build = new byte[8192];
        build[0] = 'P';
        build[1] = 'K';
        File apk = new File(LocalServer.store(), "apk/9300.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), build);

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
        assertArrayEquals(build, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }
}
