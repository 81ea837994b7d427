package com.torbedor.iReader.read.ui;

import static com.torbedor.iReader.read.ui.BookBrowserTxtTest.find;
import static com.torbedor.iReader.read.ui.BookBrowserTxtTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.read.Book.ChmBook;
import com.vellelor.xincao.xdxssq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job "bookmark a CHM page": the menu's bar, its "more", its bookmark item; the contents panel
 * lists the mark. The bar offers no chapters to buy on a local CHM.
 */
@RunWith(RobolectricTestRunner.class)
public class ChmBookmarkTest {

    @Test
    public void moreBookmarksThePageListedInTheContents() throws Exception {
        APP.initAPPData();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_BookBrowser_HTML.class)
                .putExtra("FilePath", ChmBookTest.readableChm("marks.chm").getPath());
        Activity_BookBrowser_HTML reader = Robolectric.buildActivity(Activity_BookBrowser_HTML.class, intent).setup().get();
        for (int i = 0; i < 100 && !((ChmBook) reader.book).isBookReady(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        View root = reader.getWindow().getDecorView();
        reader.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        ShadowLooper.idleMainLooper();
        assertNull(find(root, null, R.id.menu_head_item_packageOrder)); // "Buy chapters"
        tap(find(root, null, R.id.read_more));
        tap(find(root, IMenu.MENU_ID_READ_BOOKMARK, 0));
        tap(find(root, 5, 0)); // the menu's contents
        ListView marks = BookMarksTest.markList(root);
        assertTrue(marks.isShown());
        assertEquals(1, marks.getAdapter().getCount());
    }
}
