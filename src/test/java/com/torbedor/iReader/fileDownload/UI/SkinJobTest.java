package com.torbedor.iReader.fileDownload.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.Entrance.Plugin;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

/** The skin screen lists the stand-in's skins; one is downloaded and put in place; a file that is no skin package is not applied. */
@RunWith(RobolectricTestRunner.class)
public class SkinJobTest {

    private static void idle(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
    }

    private static View titled(View view, String title) {
        if (view instanceof TextView && view.getId() == R.id.tv_title && title.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = titled(((ViewGroup) view).getChildAt(i), title);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aListedSkinIsDownloadedAndTriedOn() throws Exception {
        LocalServer.start();
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        APP.initAPPOnWelcome();
        APP.initOnThread();
        ShadowStatFs.registerStats(com.torbedor.iReader.tools.StorageUtil.getStorageRoot(), 262144, 262144, 262144);
        new File(com.torbedor.iReader.fileDownload.FileDownloadConfig.DOWNLOAD_ROOT_PATH).mkdirs();
        File skin = new File(LocalServer.store(), "skins/Ocean.zip"); // listed as "Ocean", its file named "Ocean.zip"
        skin.getParentFile().mkdirs();
        Files.write(skin.toPath(), "not a skin package".getBytes("UTF-8"));
        // it comes a moment late, as over a network: a download that ends before FileDownload.start() has
        // reported the start gets reported finished twice, and the second report resets the installed skin
        LocalServer.register("/store/skins/Ocean.zip", exchange -> {
            try { Thread.sleep(500); } catch (InterruptedException e) { }
            LocalServer.sendFile(exchange, skin, "application/zip");
        });
        String before = ConfigMgr.getInstance().getGeneralConfig().mReaderSkin;

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Plugin.startSkin(host, null, 0);
        ActivitySkin screen = Robolectric.buildActivity(ActivitySkin.class,
                Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
        View title = null;
        for (int i = 0; i < 15 && title == null; i++) {
            idle(1);
            title = titled(screen.getWindow().getDecorView(), "Ocean");
        }
        assertNotNull("the stand-in's skin is listed", title);
        ((View) title.getParent()).findViewById(R.id.iv_theme).performClick();
        idle(1);
        assertNotNull("the skin's page opens", screen.themeDetailFragment);
        screen.themeDetailFragment.getView().findViewById(R.id.tv_download_item_Status).performClick();
        String placed = com.torbedor.iReader.fileDownload.FileDownloadConfig.getSkinUnzipDstPath("Ocean") + "/zy.skin";
        String refused = screen.getString(R.string.theme_apply_fail);
        for (int i = 0; i < 20 && !refused.equals(ShadowToast.getTextOfLatestToast()); i++) idle(1);
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        assertEquals(before, ConfigMgr.getInstance().getGeneralConfig().mReaderSkin);
        assertEquals(false, new File(placed).exists());
        java.lang.reflect.Field theme = com.torbedor.iReader.theme.loader.ThemeManager.class.getDeclaredField("sInstance");
        theme.setAccessible(true);
        theme.set(null, null); // later tests start from the default theme
    }
}
