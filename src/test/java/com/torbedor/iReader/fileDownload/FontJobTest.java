package com.torbedor.iReader.fileDownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torbedor.iReader.Entrance.Plugin;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.fileDownload.UI.ActivityAllFont;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Font.FontNameReader;
import com.vellelor.xincao.xdxssq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

/** The font screen lists the stand-in's fonts; a tap downloads one, a second tap makes the reader use it. */
@RunWith(RobolectricTestRunner.class)
public class FontJobTest {

    private static void idle(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
    }

    private static View row(View view, String name) {
        if (view instanceof TextView && view.getId() == R.id.download_item_Name && name.equals(((TextView) view).getText().toString())) {
            while (!(view.getParent() instanceof ListView)) view = (View) view.getParent();
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), name);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aListedFontDownloadsAndIsApplied() throws Exception {
        LocalServer.start();
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        APP.initAPPOnWelcome();
        APP.initOnThread();
        // The device: 1 GB free on its storage.
        ShadowStatFs.registerStats(com.torbedor.iReader.tools.StorageUtil.getStorageRoot(), 262144, 262144, 262144);
        // Until HttpTask creates a missing download folder itself (reported), the download folder exists.
        new java.io.File(com.torbedor.iReader.fileDownload.FileDownloadConfig.DOWNLOAD_ROOT_PATH).mkdirs();
        File font = new File(LocalServer.store(), "fonts/Arvo-Bold.ttf");
        font.getParentFile().mkdirs();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("fonts/Arvo-Bold.ttf")) {
            Files.copy(in, font.toPath());
        }

        // A returning user: the font guide was seen before (its layout fails to inflate, reported).
        SPHelperTemp.getInstance().setBoolean("guide_epub_font", true);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Plugin.startFont(host, null, 0);
        ActivityAllFont screen = Robolectric.buildActivity(ActivityAllFont.class,
                Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
        View row = null;
        for (int i = 0; i < 15 && row == null; i++) {
            idle(1);
            row = row(screen.getWindow().getDecorView(), "Arvo-Bold");
        }
        assertNotNull("the stand-in's font is listed", row);

        row.performClick();
        String path = PATH.getFontDir() + "Arvo-Bold.ttf";
        for (int i = 0; i < 15 && FileDownloadManager.getInstance().getProperty(path).downloadInfo.status != 4; i++) idle(1);
        assertEquals(4, FileDownloadManager.getInstance().getProperty(path).downloadInfo.status);
        assertEquals(font.length(), new File(path).length());

        row(screen.getWindow().getDecorView(), "Arvo-Bold").performClick();
        idle(1);
        String family = new FontNameReader().getFontName(path);
        assertEquals(family, ConfigMgr.getInstance().getReadConfig().mFontFamily);

        // The user leaves the font screen and opens it again: the chosen font stays chosen.
        screen.finish();
        Plugin.startFont(host, null, 0);
        Robolectric.buildActivity(ActivityAllFont.class, Shadows.shadowOf(host).getNextStartedActivity()).setup();
        idle(1);
        assertEquals(family, ConfigMgr.getInstance().getReadConfig().mFontFamily);
    }
}
