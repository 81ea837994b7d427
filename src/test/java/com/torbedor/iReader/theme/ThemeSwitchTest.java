package com.torbedor.iReader.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Entrance.Plugin;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.UI.ActivitySkin;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_General;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.vellelor.xincao.xdxssq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;

import localserver.LocalServer;

/** Settings' theme list: a downloaded skin is picked, the open screens redraw in it, and the next start restores it. */
@RunWith(RobolectricTestRunner.class)
public class ThemeSwitchTest {

    private static final int GREEN = 0xff2e7d32;

    /** A skin is a resource package named com.torbedor.theme; this one holds one colour and one background. */
    private static void makeSkin(File skin) throws Exception {
        File src = new File(skin.getParentFile(), "src");
        new File(src, "res/values").mkdirs();
        FileWriter w = new FileWriter(new File(src, "AndroidManifest.xml"));
        w.write("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"com.torbedor.theme\"/>");
        w.close();
        w = new FileWriter(new File(src, "res/values/skin.xml"));
        w.write("<resources><color name=\"theme_color\">#2e7d32</color>"
                + "<drawable name=\"theme_global_view_background\">#2e7d32</drawable>"
                + "<drawable name=\"theme_window_background\">#2e7d32</drawable></resources>");
        w.close();
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", src + "/AndroidManifest.xml", "-S",
                src + "/res", "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", skin.getPath())
                .inheritIO().start();
        assertEquals(0, aapt.waitFor());
    }

    private static View findGreen(View view) {
        if (view.getBackground() instanceof ColorDrawable && ((ColorDrawable) view.getBackground()).getColor() == GREEN) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findGreen(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void waitForMode(int mode) throws InterruptedException {
        for (int i = 0; i < 100 && ThemeManager.getInstance().getThemeMode() != mode; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(mode, ThemeManager.getInstance().getThemeMode());
    }

    @Test
    public void pickedSkinRedrawsAndIsRestored() throws Exception {
        LocalServer.start();
        APP.initAPPData();
        ConfigMgr.getInstance().load(); // the settings of this run, not of an earlier test's
        ActivityBookShelf shelf = Robolectric.buildActivity(ActivityBookShelf.class).setup().get();
        ((com.torbedor.iReader.View.box.NightAnimateMainTabFrameLayout) ((ViewGroup) shelf.findViewById(android.R.id.content))
                .getChildAt(0)).getItem(app.bookshelf.sync.TabConfig.TAB_BOOKSHELF).performClick(); // a previous test's tab may be kept
        ShadowLooper.idleMainLooper();
        // the skin "Green": the server lists it, and its download has left it unpacked
        new File(LocalServer.store(), "skins").mkdirs();
        new FileWriter(new File(LocalServer.store(), "skins/Green")).close();
        File skin = new File(FileDownloadConfig.getSkinUnzipDstPath("Green"), "zy.skin");
        makeSkin(skin);
        assertEquals(null, findGreen(shelf.getWindow().getDecorView()));

        Plugin.startSkin(shelf, null, 2);
        ActivitySkin skins = Robolectric.buildActivity(ActivitySkin.class, shadowOf(shelf).getNextStartedActivity())
                .setup().get();
        RecyclerView list = (RecyclerView) skins.findViewById(R.id.recycler_list);
        View green = null; // by its name: the list may first show skins an earlier test left with the download manager
        for (int i = 0; i < 100 && green == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            for (int p = 0; p < list.getChildCount(); p++) {
                TextView title = (TextView) list.getChildAt(p).findViewById(R.id.tv_title);
                if (title != null && "Green".equals(title.getText().toString())) green = list.getChildAt(p);
            }
        }
        green.findViewById(R.id.iv_theme).performClick();
        ShadowLooper.idleMainLooper();
        skins.findViewById(R.id.tv_download_item_Status).performClick();
        waitForMode(ThemeManager.THEME_SKIN);

        assertTrue(findGreen(shelf.getWindow().getDecorView()) != null);
        assertEquals(GREEN, ThemeManager.getInstance().getColor(R.color.theme_color));
        assertEquals("Green", Config_General.load().mReaderSkin);
        assertEquals(skin.getPath(), SPHelperTemp.getInstance().getString(ThemeManager.SP_THEME_PATH, null));

        // the next start: a new manager restores the kept skin
        Field instance = ThemeManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        waitForMode(ThemeManager.THEME_SKIN);
        assertEquals(GREEN, ThemeManager.getInstance().getColor(R.color.theme_color));
        instance.set(null, null); // later tests start from the default theme
    }

    @Test
    public void skinThatFailsToLoadKeepsTheOneInUse() throws Exception {
        LocalServer.start();
        APP.initAPPData();
        ConfigMgr.getInstance().load(); // the settings of this run, not of an earlier test's
        // "Green" was picked on an earlier run, and this start restores it
        File skin = new File(FileDownloadConfig.getSkinUnzipDstPath("Green"), "zy.skin");
        makeSkin(skin);
        ConfigMgr.getInstance().getGeneralConfig().changeReaderSkinTo("Green");
        SPHelperTemp.getInstance().setInt(ThemeManager.SP_THEME_MODE, ThemeManager.THEME_SKIN);
        SPHelperTemp.getInstance().setString(ThemeManager.SP_THEME_PATH, skin.getPath());
        Field instance = ThemeManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        waitForMode(ThemeManager.THEME_SKIN);
        ActivityBookShelf shelf = Robolectric.buildActivity(ActivityBookShelf.class).setup().get();
        // the skin "Broken": listed and left unpacked, but no resource package
        new File(LocalServer.store(), "skins").mkdirs();
        new FileWriter(new File(LocalServer.store(), "skins/Broken")).close();
        File broken = new File(FileDownloadConfig.getSkinUnzipDstPath("Broken"), "zy.skin");
        broken.getParentFile().mkdirs();
        FileWriter w = new FileWriter(broken);
        w.write("not a skin package");
        w.close();

        Plugin.startSkin(shelf, null, 2);
        ActivitySkin skins = Robolectric.buildActivity(ActivitySkin.class, shadowOf(shelf).getNextStartedActivity())
                .setup().get();
        RecyclerView list = (RecyclerView) skins.findViewById(R.id.recycler_list);
        View item = null;
        for (int i = 0; i < 100 && item == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            for (int p = 0; p < list.getChildCount(); p++) {
                TextView title = (TextView) list.getChildAt(p).findViewById(R.id.tv_title);
                if (title != null && "Broken".equals(title.getText().toString())) item = list.getChildAt(p);
            }
        }
        item.findViewById(R.id.iv_theme).performClick();
        ShadowLooper.idleMainLooper();
        skins.findViewById(R.id.tv_download_item_Status).performClick();
        String refused = skins.getString(R.string.theme_apply_fail);
        for (int i = 0; i < 100 && !refused.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(refused, ShadowToast.getTextOfLatestToast());

        assertEquals(ThemeManager.THEME_SKIN, ThemeManager.getInstance().getThemeMode());
        assertEquals(GREEN, ThemeManager.getInstance().getColor(R.color.theme_color));
        instance.set(null, null); // later tests start from the default theme
    }
}
