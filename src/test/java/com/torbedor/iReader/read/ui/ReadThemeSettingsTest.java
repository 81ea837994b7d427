package com.torbedor.iReader.read.ui;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_Read;
import com.torbedor.iReader.read.Config.DayThemeConfig;
import com.torbedor.iReader.read.Config.DistanceStyle;
import com.torbedor.iReader.read.Config.StyleConfig;
import com.torbedor.iReader.View.box.Line_SeekBar;
import com.vellelor.xincao.xdxssq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static com.torbedor.iReader.read.ui.BookBrowserTxtTest.find;
import static com.torbedor.iReader.read.ui.BookBrowserTxtTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job "reader settings", colours and line spacing: the menu's night item, a colour swatch of the
 * settings window, then its custom spacing window; each shows on the page and is kept.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadThemeSettingsTest {

    private static int pagePixel(BookBrowserFragment reader) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return ((BitmapDrawable) reader.bookView.getBackground()).getBitmap().getPixel(1, 1);
    }

    @Test
    public void coloursShowAndAreKept() throws Exception {
        // the themes are copied to this run's storage even if an earlier test's copy is on record
        com.torbedor.iReader.DB.SPHelper.getInstance().setInt("file_internal_theme_ver", 0);
        APP.initAPPData();
        ConfigMgr.getInstance().load(); // the settings of this run, not of an earlier test's
        File txt = new File(RuntimeEnvironment.getApplication().getFilesDir(), "colours.txt");
        FileOutputStream out = new FileOutputStream(txt);
        for (int i = 1; i <= 300; i++) out.write(("Line " + i + " of plain text.\n").getBytes("UTF-8"));
        out.close();
        ActivityController<?>[] c = new ActivityController<?>[1];
        BookBrowserFragment reader = open(txt, c);
        Config_Read config = ConfigMgr.getInstance().getReadConfig();
        View root = c[0].get().getWindow().getDecorView();
        reader.configChanger.enableNightMode(false, false); // day, whatever an earlier test left
        reader.toggleMenu();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        find(root, (int) IMenu.MENU_ID_READ_MODE, 0).performClick();
        assertTrue(config.isNightMode());
        assertEquals(DayThemeConfig.load(Config_Read.THEME_NIGHT).dayBgColor, pagePixel(reader));

        find(root, 1, 0).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ViewGroup row = (ViewGroup) find(root, null, R.id.read_Theme);
        View swatch = row.getChildAt(row.getChildCount() - 1);
        String theme = ((DistanceStyle) swatch.getTag()).fileName;
        swatch.performClick();
        assertEquals(theme, config.mUseTheme);
        assertEquals(DayThemeConfig.load(theme).dayBgColor, pagePixel(reader));

        // Line spacing: the spacing row's own ("more") entry opens the custom spacing window.
        int pages = reader.layoutCore.getBookPageCount();
        find(root, null, R.id.read_style_more_cb).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View wider = ((Line_SeekBar) find(root, null, R.id.read_line)).getRightView();
        for (int i = 0; i < 5; i++) wider.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(Config_Read.DEFAULT_USER_FILE_THEME, config.mUseStyle);
        assertTrue(reader.layoutCore.getBookPageCount() > pages);
        float space = StyleConfig.load(config.mUseStyle).lineSpace;
        c[0].pause().stop().destroy();
        Config_Read kept = Config_Read.load();
        assertEquals(theme, kept.mUseTheme);
        assertEquals(Config_Read.DEFAULT_USER_FILE_THEME, kept.mUseStyle);
        assertEquals(space, kept.mRead_Style.lineSpace, 0.001f);
    }
}
