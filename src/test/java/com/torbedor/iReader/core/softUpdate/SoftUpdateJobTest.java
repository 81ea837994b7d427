package com.torbedor.iReader.core.softUpdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.torbedor.iReader.service.InstallHotfixService;
import com.vellelor.xincao.xdxssq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

/** "Check for updates" from a store page: the stand-in has a newer build, the prompt downloads it and hands it to the installer. */
@RunWith(RobolectricTestRunner.class)
public class SoftUpdateJobTest {

    private static void idle(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        LocalServer.stop();
        LocalServer.start(); // a fresh store: no newer build left by an earlier test
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        APP.initAPPOnWelcome();
        APP.initOnThread();
        // The device: 1 GB free on its storage.
        ShadowStatFs.registerStats(com.torbedor.iReader.tools.StorageUtil.getStorageRoot(), 262144, 262144, 262144);
        // Until HttpTask creates a missing download folder itself (reported), the download folder exists.
        new java.io.File(com.torbedor.iReader.fileDownload.FileDownloadConfig.DOWNLOAD_ROOT_PATH).mkdirs();
        SoftUpdateManager.clearUpdatePrefs(); // no update known from an earlier test
        File apk = new File(LocalServer.store(), "apk/9100.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[4096]);
        Files.write(new File(LocalServer.store(), "apk/9100.txt").toPath(), "Faster pages\nFixes".getBytes("UTF-8"));

        // A store page asks the app to check for a new version.
        ActivityOnline page = Robolectric.buildActivity(ActivityOnline.class,
                new Intent().putExtra("url", LocalServer.start() + "/store/")).setup().get();
        new JavascriptAction(((WebFragment) page.getCoverFragmentManager().getTopFragment()).getWebView())
                .do_command("{\"Enable\":\"apkUpdate\"}");
        for (int i = 0; i < 10 && !SoftUpdateManager.getDownloadFilePath().endsWith("ireader_9100.apk"); i++) idle(1);
        assertTrue("the newer build is known", SoftUpdateManager.getDownloadFilePath().endsWith("ireader_9100.apk"));
        Dialog prompt = null;
        for (int i = 0; i < 20 && prompt == null; i++) {
            idle(1);
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(R.id.soft_update_submit) != null) prompt = d;
            }
        }
        assertNotNull("the update prompt shows", prompt);

        prompt.findViewById(R.id.soft_update_submit).performClick();
        Intent install = null;
        for (int i = 0; i < 20 && install == null; i++) {
            idle(1);
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) install = next;
        }
        assertNotNull("the downloaded build goes to the installer", install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(4096, new File(install.getData().getPath()).length());

        // The hot-fix route: the engine stand-in installs nothing, and the result says so.
        Intent hotfix = new Intent(RuntimeEnvironment.getApplication(), InstallHotfixService.class)
                .putExtra(InstallHotfixService.EXTRA_FILE_PATH, install.getData().getPath());
        Robolectric.buildIntentService(InstallHotfixService.class, hotfix).create().handleIntent();
        Intent result = null;
        for (Intent b : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (HotfixInstallReceiver.ACTION_INSTALL_RESULT.equals(b.getAction())) result = b;
        }
        assertNotNull(result);
        assertTrue(!result.getBooleanExtra(HotfixInstallReceiver.EXTRA_RESULT, true));
    }
}
