package com.torbedor.iReader.read.ui;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Book.ChmBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/** The CHM reader's menu: the MENU key opens it (the system bar hidden, as the reader starts). */
@RunWith(RobolectricTestRunner.class)
public class ChmMenuTest {

    @Test
    public void menuKeyOpensTheReadersMenu() throws Exception {
        APP.initAPPData();
        Map<String, byte[]> files = new LinkedHashMap<>();
        files.put("/#SYSTEM", new byte[]{2, 0, 10, 0, '/', 'p', 'a', 'g', 'e', '1', '.', 'h', 't', 'm'}); // default topic
        files.put("/page1.htm", "<html><body>Page one text</body></html>".getBytes("UTF-8"));
        File chm = new File(RuntimeEnvironment.getApplication().getFilesDir(), "menu.chm");
        try (FileOutputStream out = new FileOutputStream(chm)) {
            out.write(ChmBookTest.buildChm(files));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_BookBrowser_HTML.class).putExtra("FilePath", chm.getPath());
        Activity_BookBrowser_HTML reader = Robolectric.buildActivity(Activity_BookBrowser_HTML.class, intent).setup().get();
        for (int i = 0; i < 100 && !((ChmBook) reader.book).isBookReady(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
        reader.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        ShadowLooper.idleMainLooper();
        assertTrue(reader.getWindowControl().isShowing(900000000)); // the menu bar window
    }
}
