package com.torbedor.iReader.read.ui;

import static com.torbedor.iReader.read.ui.BookBrowserTxtTest.find;
import static com.torbedor.iReader.read.ui.BookBrowserTxtTest.tap;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.read.Book.ChmBook;
import com.vellelor.xincao.xdxssq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/**
 * The CHM reader's menu: the MENU key opens it over the book's page (the system bar hidden, as the
 * reader starts), a tap on its next item shows the next page, a tap on the page closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChmMenuTest {

    @Test
    public void menuTurnsToTheNextPageAndATapOnThePageClosesIt() throws Exception {
        APP.initAPPData();
        File chm = ChmBookTest.readableChm("menu.chm");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_BookBrowser_HTML.class).putExtra("FilePath", chm.getPath());
        Activity_BookBrowser_HTML reader = Robolectric.buildActivity(Activity_BookBrowser_HTML.class, intent).setup().get();
        for (int i = 0; i < 100 && !((ChmBook) reader.book).isBookReady(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
        WebView page = (WebView) reader.findViewById(R.id.bookview);
        assertTrue(Shadows.shadowOf(page).getLastLoadedUrl().endsWith("/page1.htm"));
        View root = reader.getWindow().getDecorView();
        reader.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        ShadowLooper.idleMainLooper();
        assertTrue(reader.getWindowControl().isShowing(900000000)); // the menu bar window
        tap(find(root, (int) IMenu.MENU_ID_READ_HTML_NEXT, 0));
        assertTrue(Shadows.shadowOf(page).getLastLoadedUrl().endsWith("/page2.htm"));
        tap(root, root.getWidth() / 2f, root.getHeight() / 2f);
        assertFalse(reader.getWindowControl().isShowing(900000000));
        assertFalse(reader.isFinishing());
    }
}
