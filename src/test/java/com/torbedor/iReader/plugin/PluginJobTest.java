package com.torbedor.iReader.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.torbedor.iReader.Entrance.Plugin;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.fileDownload.FileProperty;
import com.torbedor.iReader.fileDownload.UI.ActivityPluginMain;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import config.DataSyncManager;
import config.PluginItem;
import config.Slide;
import config.SlideLine;
import localserver.LocalServer;

/** The speech plug-in is missing, so the plug-in screen fetches it; a package not sealed with the maker's key is refused. */
@RunWith(RobolectricTestRunner.class)
public class PluginJobTest {

    private static void idle(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
    }

    @Test
    public void anUnsignedPluginIsDownloadedButNotInstalled() throws Exception {
        String base = LocalServer.start();
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        APP.initAPPOnWelcome();
        APP.initOnThread();
        // The device: 1 GB free on its storage.
        ShadowStatFs.registerStats(com.torbedor.iReader.tools.StorageUtil.getStorageRoot(), 262144, 262144, 262144);
        // Until HttpTask creates a missing download folder itself (reported), the download folder exists.
        new java.io.File(com.torbedor.iReader.fileDownload.FileDownloadConfig.DOWNLOAD_ROOT_PATH).mkdirs();
        File zip = new File(LocalServer.store(), "plugins/plugin_tts.zip");
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("plugin.meta"));
            out.write("{\"name\":\"plugin_tts\",\"version\":\"2.0\"}".getBytes("UTF-8")); // plain text: no signature
            out.closeEntry();
        }
        // The plug-in list as the remote config delivers it.
        PluginItem item = new PluginItem();
        item.name = "plugin_tts";
        item.showName = "Speech";
        item.version = "2.0";
        item.applyVersion = "1";
        item.url = base + "/store/plugins/plugin_tts.zip";
        Slide slide = new Slide("Plugins", "", "");
        slide.addPlugin(item);
        slide.pluginFlag = Slide.STATE_ACTIVE;
        SlideLine line = new SlideLine();
        line.addSlide(slide);
        ArrayList<SlideLine> lines = new ArrayList<SlideLine>();
        lines.add(line);
        DataSyncManager.getInstance().setLines(lines);
        assertFalse(PluginManager.isInstall("plugin_tts"));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Plugin.startPluginTTS(host);
        Intent open = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(ActivityPluginMain.class.getName(), open.getComponent().getClassName());
        ActivityPluginMain screen = Robolectric.buildActivity(ActivityPluginMain.class, open).setup().get();
        idle(1);
        Dialog ask = ShadowDialog.getLatestDialog();
        if (ask != null && ask.isShowing() && ask.findViewById(android.R.id.button1) != null) {
            ask.findViewById(android.R.id.button1).performClick(); // download without Wi-Fi: yes
        }
        String path = FileDownloadConfig.getDownloadFullPath("plugin_tts");
        FileProperty task = null;
        for (int i = 0; i < 20; i++) {
            idle(1);
            task = FileDownloadManager.getInstance().getProperty(path);
            if (ShadowToast.getTextOfLatestToast() != null) break;
        }
        assertNotNull("the plug-in was fetched", task);
        assertEquals(screen.getString(com.vellelor.xincao.xdxssq.R.string.install_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(0, task.downloadInfo.status);
        assertFalse(PluginManager.isInstall("plugin_tts"));
    }

    /** The remote config lists the office plug-in with a three-part version; the user opens its screen from a document. */
    private static ActivityPluginMain openOfficeListedAs(String version, boolean downloaded) throws Exception {
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        APP.initAPPOnWelcome();
        APP.initOnThread();
        File zip = new File(FileDownloadConfig.getDownloadFullPath("plugin_office"));
        zip.getParentFile().mkdirs();
        zip.delete();
        if (downloaded) {
            new FileOutputStream(zip).close();
        }
        PluginItem item = new PluginItem();
        item.name = "plugin_office";
        item.showName = "Office documents";
        item.version = version;
        item.url = LocalServer.start() + "/store/plugins/plugin_office.zip";
        Slide slide = new Slide("Plugins", "", "");
        slide.addPlugin(item);
        slide.pluginFlag = Slide.STATE_ACTIVE;
        SlideLine line = new SlideLine();
        line.addSlide(slide);
        ArrayList<SlideLine> lines = new ArrayList<SlideLine>();
        lines.add(line);
        DataSyncManager.getInstance().setLines(lines);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Plugin.startPluginOffice(host);
        ActivityPluginMain screen = Robolectric.buildActivity(ActivityPluginMain.class, Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
        idle(1);
        return screen;
    }

    @Test
    public void aDownloadedPluginListedWithAThreePartVersionOpensItsScreen() throws Exception {
        ActivityPluginMain screen = openOfficeListedAs("2.0.1", true);
        assertEquals("Office documents", ((TextView) screen.findViewById(R.id.download_item_Name)).getText().toString());
    }

    @Test
    public void aMissingPluginListedWithAThreePartVersionOpensItsScreen() throws Exception {
        ActivityPluginMain screen = openOfficeListedAs("2.0.1", false);
        assertEquals("Office documents", ((TextView) screen.findViewById(R.id.download_item_Name)).getText().toString());
    }

    @Test
    public void tappingAMissingPluginListedWithAThreePartVersionKeepsItsScreen() throws Exception {
        ActivityPluginMain screen = openOfficeListedAs("2.0.1", false);
        screen.findViewById(R.id.tv_download_item_Status).performClick();
        idle(1);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aWaitingPluginListedAgainWithAThreePartVersionOpensItsScreen() throws Exception {
        openOfficeListedAs("2.0", false); // its download is registered and waits
        ActivityPluginMain screen = openOfficeListedAs("2.0.1", false);
        assertEquals("Office documents", ((TextView) screen.findViewById(R.id.download_item_Name)).getText().toString());
    }
}
