package com.torbedor.iReader.read.ui;

import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_Read;
import com.vellelor.xincao.xdxssq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
 * Job "reader settings": the menu's settings item, then the bigger-font button; the page is laid
 * out again and the size is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadFontSettingTest {

    @Test
    public void fontSizeChangesAndIsKept() throws Exception {
        APP.initAPPData();
        File txt = new File(RuntimeEnvironment.getApplication().getFilesDir(), "font.txt");
        FileOutputStream out = new FileOutputStream(txt);
        for (int i = 1; i <= 300; i++) out.write(("Line " + i + " of plain text.\n").getBytes("UTF-8"));
        out.close();
        ActivityController<?>[] c = new ActivityController<?>[1];
        BookBrowserFragment reader = open(txt, c);
        int pages = reader.layoutCore.getBookPageCount();
        float size = ConfigMgr.getInstance().getReadConfig().mFontSize;
        // Menu, its settings item, then the bigger-font button.
        reader.toggleMenu();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View root = c[0].get().getWindow().getDecorView();
        find(root, 1, 0).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (int i = 0; i < 10; i++) find(root, null, R.id.font_size_add).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(ConfigMgr.getInstance().getReadConfig().mFontSize > size);
        assertTrue(reader.layoutCore.getBookPageCount() > pages);
        float bigger = ConfigMgr.getInstance().getReadConfig().mFontSize;
        c[0].pause().stop().destroy();
        assertEquals(bigger, Config_Read.load().mFontSize, 0.001f);
    }

}
