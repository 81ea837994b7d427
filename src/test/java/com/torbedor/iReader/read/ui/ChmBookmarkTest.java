package com.torbedor.iReader.read.ui;

import static com.torbedor.iReader.read.ui.BookBrowserTxtTest.find;
import static com.torbedor.iReader.read.ui.BookBrowserTxtTest.findText;
import static com.torbedor.iReader.read.ui.BookBrowserTxtTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.read.Book.ChmBook;
import com.torbedor.iReader.tools.Util;
import com.vellelor.xincao.xdxssq.R;
import reader.notes.TreeAdapter;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job "bookmark a CHM page": the menu's bar, its "more", its bookmark item; the contents panel
 * lists the mark, at each opening with the marks made since, and a tap on a mark or a chapter
 * opens its page. The bar offers no chapters to buy on a local CHM, and gives way to the contents.
 */
@RunWith(RobolectricTestRunner.class)
public class ChmBookmarkTest {

    @Test
    public void moreBookmarksThePageListedInTheContents() throws Exception {
        // A new process's animation clock: the thread's one (AnimationUtils) keeps the last time an
        // earlier test read, ahead of this test's clock, and its frames then slide the contents' tab
        // page off the screen. Read now, before any frame, it starts from this test's clock.
        AnimationUtils.currentAnimationTimeMillis();
        APP.initAPPData();
        // A device's settings the reader reads on resuming.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_BookBrowser_HTML.class)
                .putExtra("FilePath", ChmBookTest.readableChm("marks.chm").getPath());
        Activity_BookBrowser_HTML reader = Robolectric.buildActivity(Activity_BookBrowser_HTML.class, intent).setup().get();
        for (int i = 0; i < 100 && !((ChmBook) reader.book).isBookReady(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        View root = reader.getWindow().getDecorView();
        WebView page = (WebView) reader.findViewById(R.id.bookview);
        reader.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        ShadowLooper.idleMainLooper();
        assertNull(find(root, null, R.id.menu_head_item_packageOrder)); // "Buy chapters"
        assertEquals(1, markAndOpenContents(root).getAdapter().getCount());
        tapRow(root, R.string.read_chap, 1); // "Second"
        assertTrue(Shadows.shadowOf(page).getLastLoadedUrl().endsWith("/page2.htm"));
        assertNull(find(root, 5, 0)); // the page is uncovered: no menu left under the contents

        // The contents' second opening lists the mark made since, and their rows answer a tap.
        reader.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        frames(root);
        ListView marks = markAndOpenContents(root);
        assertEquals(2, marks.getAdapter().getCount());
        int marked = ((BookMark) marks.getAdapter().getItem(0)).mPositon.equals("page2.htm") ? 0 : 1;
        tapRow(root, R.string.read_chap, 0); // "First"
        assertTrue(Shadows.shadowOf(page).getLastLoadedUrl().endsWith("/page1.htm"));

        // A tap on page two's mark opens page two.
        reader.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        frames(root);
        tap(find(root, 5, 0));
        tapRow(root, R.string.read_mark, marked);
        assertTrue(Shadows.shadowOf(page).getLastLoadedUrl().endsWith("/page2.htm"));
    }

    /** The menu's "more", its bookmark item, then the menu's contents: the marks' list. */
    private static ListView markAndOpenContents(View root) throws InterruptedException {
        Thread.sleep(Util.INTERVAL); // a user's pace: the bar drops a tap that comes sooner
        tap(find(root, null, R.id.read_more));
        tap(find(root, IMenu.MENU_ID_READ_BOOKMARK, 0));
        frames(root);
        tap(find(root, 5, 0)); // the menu's contents
        ListView marks = BookMarksTest.markList(root);
        assertTrue(marks.isShown());
        return marks;
    }

    /** The contents' tab, a tap on its list's row; the contents slide away. */
    private static void tapRow(View root, int tab, int row) {
        frames(root);
        tap(findText(find(root, null, R.id.aliquot_ex), APP.getString(tab), TextView.class));
        frames(root);
        ListView list = tab == R.string.read_mark ? BookMarksTest.markList(root) : chapterList(root);
        tap(list.getChildAt(row - list.getFirstVisiblePosition()));
        frames(root);
    }

    /** The screen's next frames, which play the windows' opening and closing. */
    private static void frames(View root) {
        Canvas screen = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 10; i++) {
            root.draw(screen);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    private static ListView chapterList(View v) {
        if (v instanceof ListView && ((ListView) v).getAdapter() instanceof TreeAdapter) return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = chapterList(((ViewGroup) v).getChildAt(i));
            if (l != null) return l;
        }
        return null;
    }
}
